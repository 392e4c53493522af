/*
 * Connects a MapActivity to its views. The two-argument constructor looks up the ad view and radio
 * group by id and assigns them to the activity's fields. It also attaches click listeners to the
 * legend image and back button, which call the activity's handlers. The one-argument constructor
 * searches from the window's decor view. unbind clears those fields and listeners, and it works
 * only once.
 */
package daniel.rocha.carnaval2015.ui.map;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import daniel.rocha.carnaval2015.R;

public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  private View view7f090156;

  private View view7f09007e;

  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    // The decor view is the root of the whole window, so the activity's content must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivity_ViewBinding(final MapActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view is of another type, the lookup throws and names the quoted
    // field in the message.
    target.publisherAdView = Utils.findRequiredViewAsType(source, R.id.publisherAdView, "field 'publisherAdView'", PublisherAdView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroupMap, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.imageViewLegend, "method 'imageLegendClick'");
    // The view is kept so that unbind can remove its listener later.
    view7f090156 = view;
    // A debouncing listener ignores clicks that arrive right after an accepted one, so a double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.imageLegendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_button_back, "method 'backImageViewClick'");
    view7f09007e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backImageViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a second unbind fail at the check above instead of touching
    // cleared fields.
    this.target = null;

    target.publisherAdView = null;
    target.radioGroup = null;

    view7f090156.setOnClickListener(null);
    view7f090156 = null;
    view7f09007e.setOnClickListener(null);
    view7f09007e = null;
  }
}
