/*
 * Connects a MatchSearchActivity to its layout. The constructor looks up each required view under
 * a root view, stores it in the activity's fields, and attaches click listeners that call the
 * activity's handler methods. The five clickable views are also kept in this object's own fields
 * so that unbind can detach their listeners later. The one-argument constructor searches the
 * window's decor view, so the activity's content must already be set. unbind can run only once,
 * because a second call throws IllegalStateException.
 */
package daniel.rocha.carnaval2015.ui.matchSearch;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import daniel.rocha.carnaval2015.R;

public class MatchSearchActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null, and that null is how a repeated unbind
   * is detected.
   */
  private MatchSearchActivity target;

  /**
   * Holds the back image view only so that unbind can remove its click listener.
   */
  private View view2131296307;

  private View view2131296319;

  private View view2131296322;

  private View view2131296320;

  private View view2131296629;

  @UiThread
  public MatchSearchActivity_ViewBinding(MatchSearchActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchSearchActivity_ViewBinding(final MatchSearchActivity target, View source) {
    this.target = target;

    View view;
    target.swipeFlingAdapterView = Utils.findRequiredViewAsType(source, R.id.swipeFlingAdapterView, "field 'swipeFlingAdapterView'", SwipeFlingAdapterView.class);
    // One lookup supplies both a field and a click handler, so the description string names both
    // in case the view is missing.
    view = Utils.findRequiredView(source, R.id.backImageView, "field 'backImageView' and method 'backImageViewClick'");
    target.backImageView = Utils.castView(view, R.id.backImageView, "field 'backImageView'", ImageView.class);
    view2131296307 = view;
    // Rapid repeat clicks are filtered out before doClick runs, so one tap starts one back action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backImageViewClick();
      }
    });
    target.layCards = Utils.findRequiredViewAsType(source, R.id.layCards, "field 'layCards'", LinearLayout.class);
    target.layLoading = Utils.findRequiredViewAsType(source, R.id.layLoading, "field 'layLoading'", LinearLayout.class);
    target.layWithoutPossibleMatches = Utils.findRequiredViewAsType(source, R.id.layWithoutPossibleMatches, "field 'layWithoutPossibleMatches'", LinearLayout.class);
    target.layBts = Utils.findRequiredViewAsType(source, R.id.layBts, "field 'layBts'", LinearLayout.class);
    target.publisherAdView = Utils.findRequiredViewAsType(source, R.id.publisherAdView, "field 'publisherAdView'", PublisherAdView.class);
    target.textWithoutPossibleMatches = Utils.findRequiredViewAsType(source, R.id.textWithoutPossibleMatches, "field 'textWithoutPossibleMatches'", TextView.class);
    target.textSuperLikeQty = Utils.findRequiredViewAsType(source, R.id.textSuperLikeQty, "field 'textSuperLikeQty'", TextView.class);
    target.textLikeQty = Utils.findRequiredViewAsType(source, R.id.textLikeQty, "field 'textLikeQty'", TextView.class);
    target.textBlocoName = Utils.findRequiredViewAsType(source, R.id.textBlocoName, "field 'textBlocoName'", TextView.class);
    // The like, no-like, super-like and try-again buttons have no field on the activity, so this
    // binding is the only holder of their views.
    view = Utils.findRequiredView(source, R.id.buttonNoLike, "method 'noLikeClick'");
    view2131296322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noLikeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonLike, "method 'likeClick'");
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSuperLike, "method 'superLikeClick'");
    view2131296320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.superLikeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_default_button_try_again, "method 'tryAgainGetPossibleMatchesClick'");
    view2131296629 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tryAgainGetPossibleMatchesClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchSearchActivity target = this.target;
    // A second unbind, or an unbind after clearing, fails here before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeFlingAdapterView = null;
    target.backImageView = null;
    target.layCards = null;
    target.layLoading = null;
    target.layWithoutPossibleMatches = null;
    target.layBts = null;
    target.publisherAdView = null;
    target.textWithoutPossibleMatches = null;
    target.textSuperLikeQty = null;
    target.textLikeQty = null;
    target.textBlocoName = null;

    // Each anonymous listener captures the activity, so it is removed from its view to stop the
    // view from keeping the unbound activity reachable.
    view2131296307.setOnClickListener(null);
    view2131296307 = null;
    view2131296322.setOnClickListener(null);
    view2131296322 = null;
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
    view2131296629.setOnClickListener(null);
    view2131296629 = null;
  }
}
