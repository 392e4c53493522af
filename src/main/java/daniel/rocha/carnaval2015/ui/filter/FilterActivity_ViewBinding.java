/*
 * Wires FilterActivity's annotated fields and handlers to views of its layout, and undoes that
 * wiring on unbind. The constructor looks each view up by id under source, throwing through Utils
 * when a required view is missing or has the wrong type. It attaches listeners that forward to
 * checkBoxDataEspecificaChanged, checkBoxBairroEspecificoChanged, backImageViewClick and filter.
 * The four views carrying those listeners are also kept in fields. unbind nulls every target field
 * and then detaches those listeners.
 */
package daniel.rocha.carnaval2015.ui.filter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import daniel.rocha.carnaval2015.R;

public class FilterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call throws.
   */
  private FilterActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view. The next three fields do the
   * same for their views.
   */
  private View viewCheckBoxDataEspecifica;

  private View viewCheckBoxBairroEspecifico;

  private View viewBackImageView;

  private View viewLayFilterClick;

  @UiThread
  public FilterActivity_ViewBinding(FilterActivity target) {
    // Searches the whole window's decor view, so it must run after setContentView has inflated the
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterActivity_ViewBinding(final FilterActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not of the given class. The quoted text names the
    // field in that error.
    target.mPublisherAdView = Utils.findRequiredViewAsType(source, R.id.publisherAdView, "field 'mPublisherAdView'", PublisherAdView.class);
    target.radioGroupData = Utils.findRequiredViewAsType(source, R.id.radioGroupData, "field 'radioGroupData'", RadioGroup.class);
    target.radioButtonHoje = Utils.findRequiredViewAsType(source, R.id.radioButtonHoje, "field 'radioButtonHoje'", RadioButton.class);
    target.radioButtonAmanha = Utils.findRequiredViewAsType(source, R.id.radioButtonAmanha, "field 'radioButtonAmanha'", RadioButton.class);
    target.radioButtonAPartirHoje = Utils.findRequiredViewAsType(source, R.id.radioButtonAPartirHoje, "field 'radioButtonAPartirHoje'", RadioButton.class);
    target.radioButtonTodos = Utils.findRequiredViewAsType(source, R.id.radioButtonTodos, "field 'radioButtonTodos'", RadioButton.class);
    // Found and cast in two steps because this view also gets a handler. The description names
    // both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.checkBoxDataEspecifica, "field 'checkBoxDataEspecifica' and method 'checkBoxDataEspecificaChanged'");
    target.checkBoxDataEspecifica = Utils.castView(view, R.id.checkBoxDataEspecifica, "field 'checkBoxDataEspecifica'", CheckBox.class);
    viewCheckBoxDataEspecifica = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.checkBoxDataEspecificaChanged(buttonView, isChecked);
      }
    });
    target.layDataEspecifica = Utils.findRequiredViewAsType(source, R.id.layDataEspecifica, "field 'layDataEspecifica'", LinearLayout.class);
    target.editDataInicial = Utils.findRequiredViewAsType(source, R.id.editDataInicial, "field 'editDataInicial'", EditText.class);
    target.editDataFinal = Utils.findRequiredViewAsType(source, R.id.editDataFinal, "field 'editDataFinal'", EditText.class);
    target.layZonas = Utils.findRequiredViewAsType(source, R.id.layZonas, "field 'layZonas'", LinearLayout.class);
    target.checkBoxZonaNorte = Utils.findRequiredViewAsType(source, R.id.checkBoxZonaNorte, "field 'checkBoxZonaNorte'", CheckBox.class);
    target.checkBoxZonaSul = Utils.findRequiredViewAsType(source, R.id.checkBoxZonaSul, "field 'checkBoxZonaSul'", CheckBox.class);
    target.checkBoxZonaOeste = Utils.findRequiredViewAsType(source, R.id.checkBoxZonaOeste, "field 'checkBoxZonaOeste'", CheckBox.class);
    target.checkBoxZonaCentral = Utils.findRequiredViewAsType(source, R.id.checkBoxZonaCentral, "field 'checkBoxZonaCentral'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.checkBoxBairroEspecifico, "field 'checkBoxBairroEspecifico' and method 'checkBoxBairroEspecificoChanged'");
    target.checkBoxBairroEspecifico = Utils.castView(view, R.id.checkBoxBairroEspecifico, "field 'checkBoxBairroEspecifico'", CheckBox.class);
    viewCheckBoxBairroEspecifico = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.checkBoxBairroEspecificoChanged(buttonView, isChecked);
      }
    });
    target.layBairroEspecifico = Utils.findRequiredViewAsType(source, R.id.layBairroEspecifico, "field 'layBairroEspecifico'", LinearLayout.class);
    target.editBairroEspecifico = Utils.findRequiredViewAsType(source, R.id.editBairroEspecifico, "field 'editBairroEspecifico'", EditText.class);
    target.radioGroupOrdenar = Utils.findRequiredViewAsType(source, R.id.radioGroupOrdenar, "field 'radioGroupOrdenar'", RadioGroup.class);
    target.radioButtonOrdemData = Utils.findRequiredViewAsType(source, R.id.radioButtonOrdemData, "field 'radioButtonOrdemData'", RadioButton.class);
    target.radioButtonOrdemDistancia = Utils.findRequiredViewAsType(source, R.id.radioButtonOrdemDistancia, "field 'radioButtonOrdemDistancia'", RadioButton.class);
    target.radioButtonOrdemConfirmados = Utils.findRequiredViewAsType(source, R.id.radioButtonOrdemConfirmados, "field 'radioButtonOrdemConfirmados'", RadioButton.class);
    target.radioButtonOrdemPublicoEstimado = Utils.findRequiredViewAsType(source, R.id.radioButtonOrdemPublicoEstimado, "field 'radioButtonOrdemPublicoEstimado'", RadioButton.class);
    // Bound for a click handler only, so no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.backImageView, "method 'backImageViewClick'");
    viewBackImageView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks into one doClick. A quick double tap
    // therefore calls backImageViewClick or filter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backImageViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layFilterClick, "method 'filter'");
    viewLayFilterClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.filter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterActivity target = this.target;
    // Fails fast on a second unbind instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views, so every bound field is null afterwards.
    target.mPublisherAdView = null;
    target.radioGroupData = null;
    target.radioButtonHoje = null;
    target.radioButtonAmanha = null;
    target.radioButtonAPartirHoje = null;
    target.radioButtonTodos = null;
    target.checkBoxDataEspecifica = null;
    target.layDataEspecifica = null;
    target.editDataInicial = null;
    target.editDataFinal = null;
    target.layZonas = null;
    target.checkBoxZonaNorte = null;
    target.checkBoxZonaSul = null;
    target.checkBoxZonaOeste = null;
    target.checkBoxZonaCentral = null;
    target.checkBoxBairroEspecifico = null;
    target.layBairroEspecifico = null;
    target.editBairroEspecifico = null;
    target.radioGroupOrdenar = null;
    target.radioButtonOrdemData = null;
    target.radioButtonOrdemDistancia = null;
    target.radioButtonOrdemConfirmados = null;
    target.radioButtonOrdemPublicoEstimado = null;

    ((CompoundButton) viewCheckBoxDataEspecifica).setOnCheckedChangeListener(null);
    viewCheckBoxDataEspecifica = null;
    ((CompoundButton) viewCheckBoxBairroEspecifico).setOnCheckedChangeListener(null);
    viewCheckBoxBairroEspecifico = null;
    viewBackImageView.setOnClickListener(null);
    viewBackImageView = null;
    viewLayFilterClick.setOnClickListener(null);
    viewLayFilterClick = null;
  }
}
