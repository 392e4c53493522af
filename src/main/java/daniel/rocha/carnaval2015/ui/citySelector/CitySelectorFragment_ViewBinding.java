/*
 * Fills the fragment's four view fields from the inflated layout and sends clicks on the map row
 * to layMapClick. unbind clears the fields and the listener.
 */
package daniel.rocha.carnaval2015.ui.citySelector;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import daniel.rocha.carnaval2015.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public class CitySelectorFragment_ViewBinding implements Unbinder {
  private CitySelectorFragment target;

  private View layMapView;

  @UiThread
  public CitySelectorFragment_ViewBinding(final CitySelectorFragment target, View source) {
    this.target = target;

    View view;
    target.expandableStatesSelector = Utils.findRequiredViewAsType(source, R.id.expandableStatesSelector, "field 'expandableStatesSelector'", ExpandableLayout.class);
    target.recyclerCitiesList = Utils.findRequiredViewAsType(source, R.id.citiesList, "field 'recyclerCitiesList'", RecyclerView.class);
    // The map row is looked up once for both the field and the click handler, and the error text
    // names both in case the id is missing.
    view = Utils.findRequiredView(source, R.id.layMap, "field 'layMap' and method 'layMapClick'");
    target.layMap = Utils.castView(view, R.id.layMap, "field 'layMap'", LinearLayout.class);
    // Kept so that unbind can detach the click listener.
    layMapView = view;
    // The debouncing listener ignores clicks that come in quick succession, so one tap cannot run
    // layMapClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layMapClick();
      }
    });
    target.divisor = Utils.findRequiredView(source, R.id.divisor, "field 'divisor'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CitySelectorFragment target = this.target;
    // A second call throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableStatesSelector = null;
    target.recyclerCitiesList = null;
    target.layMap = null;
    target.divisor = null;

    // Removing the listener frees the anonymous listener's reference to the fragment.
    layMapView.setOnClickListener(null);
    layMapView = null;
  }
}
