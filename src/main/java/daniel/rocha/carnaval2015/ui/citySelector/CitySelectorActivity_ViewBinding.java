/*
 * Binds the activity's layCities field to its view and clears the field again on unbind. The
 * one-argument constructor searches the window's decor view.
 */
package daniel.rocha.carnaval2015.ui.citySelector;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import daniel.rocha.carnaval2015.R;

public class CitySelectorActivity_ViewBinding implements Unbinder {
  private CitySelectorActivity target;

  @UiThread
  public CitySelectorActivity_ViewBinding(CitySelectorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CitySelectorActivity_ViewBinding(CitySelectorActivity target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing or the view is not a LinearLayout.
    target.layCities = Utils.findRequiredViewAsType(source, R.id.layCities, "field 'layCities'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CitySelectorActivity target = this.target;
    // A second unbind throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layCities = null;
  }
}
