/*
 * Connects TourActivity to its layout. The constructor looks up four required views into the
 * activity's fields and attaches debounced click listeners that call btFacebookClick and
 * btTourNoLoginClick, and unbind reverses all of it. The one-argument constructor uses the
 * window's decor view as the lookup root. The required lookups throw when an id is missing from
 * the layout, so all six ids must be present.
 */
package daniel.rocha.carnaval2015.ui.tour;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.utils.ui.PageIndicator;

public class TourActivity_ViewBinding implements Unbinder {
  /**
   * The target is set to null by unbind and marks the bindings as cleared.
   */
  private TourActivity target;

  /**
   * The button view is kept only so unbind can remove its listener.
   */
  private View btFacebookView;

  private View btTourNoLoginView;

  @UiThread
  public TourActivity_ViewBinding(TourActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TourActivity_ViewBinding(final TourActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", PageIndicator.class);
    target.layTour = Utils.findRequiredViewAsType(source, R.id.layTour, "field 'layTour'", RelativeLayout.class);
    target.facebookLoginBt = Utils.findRequiredViewAsType(source, R.id.login_facebook_bt, "field 'facebookLoginBt'", LoginButton.class);
    view = Utils.findRequiredView(source, R.id.btFacebook, "method 'btFacebookClick'");
    btFacebookView = view;
    // The debouncing listener drops rapid repeat taps, so one tap opens one login popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btFacebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btTourNoLogin, "method 'btTourNoLoginClick'");
    btTourNoLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btTourNoLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TourActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIndicator = null;
    target.layTour = null;
    target.facebookLoginBt = null;

    btFacebookView.setOnClickListener(null);
    btFacebookView = null;
    btTourNoLoginView.setOnClickListener(null);
    btTourNoLoginView = null;
  }
}
