/*
 * Wires TourFinalFragment's two buttons. The constructor finds btFacebook and btNoLogin under the
 * inflated view and attaches debounced listeners that call login and noLogin, and unbind detaches
 * the listeners and drops the references. Unlike the activity binding, it assigns no fields in the
 * fragment.
 */
package daniel.rocha.carnaval2015.ui.tour.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import daniel.rocha.carnaval2015.R;

public class TourFinalFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private TourFinalFragment target;

  private View loginView;

  private View noLoginView;

  @UiThread
  public TourFinalFragment_ViewBinding(final TourFinalFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.btFacebook, "method 'login'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.btNoLogin, "method 'noLogin'");
    noLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TourFinalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    loginView.setOnClickListener(null);
    loginView = null;
    noLoginView.setOnClickListener(null);
    noLoginView = null;
  }
}
