/*
 * Wires the registration layout's views into RegisterActivity fields and sends clicks to its
 * handler methods. unbind undoes both. The constructor finds each view by id under one root view
 * and assigns it to the activity. For each clickable view it also keeps its own reference, so the
 * listener can be removed later. unbind is valid once, after construction; it nulls the activity's
 * fields and detaches every listener it set.
 */
package daniel.rocha.carnaval2015.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import daniel.rocha.carnaval2015.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected.
   */
  private RegisterActivity target;

  /**
   * The five view fields below are kept only so unbind can detach their click listeners.
   */
  private View carnacrushImageLayout1View;

  private View carnacrushImageLayout2View;

  private View carnacrushImageLayout3View;

  private View btRegisterView;

  private View backImageView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws at once, with a message naming the field.
    target.perfilImageView = Utils.findRequiredViewAsType(source, R.id.perfilImageView, "field 'perfilImageView'", ImageView.class);
    target.editTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'editTextName'", EditText.class);
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.textEmail, "field 'editTextEmail'", EditText.class);
    target.editTextBirthday = Utils.findRequiredViewAsType(source, R.id.textBirthday, "field 'editTextBirthday'", EditText.class);
    target.editTextGender = Utils.findRequiredViewAsType(source, R.id.textGender, "field 'editTextGender'", EditText.class);
    target.switchCarnaCrush = Utils.findRequiredViewAsType(source, R.id.switchCarnaCrush, "field 'switchCarnaCrush'", Switch.class);
    target.layCarnaCrush = Utils.findRequiredViewAsType(source, R.id.layCarnaCrush, "field 'layCarnaCrush'", LinearLayout.class);
    target.carnacrushImageView1 = Utils.findRequiredViewAsType(source, R.id.carnacrushImageView1, "field 'carnacrushImageView1'", ImageView.class);
    target.carnacrushImageView2 = Utils.findRequiredViewAsType(source, R.id.carnacrushImageView2, "field 'carnacrushImageView2'", ImageView.class);
    target.carnacrushImageView3 = Utils.findRequiredViewAsType(source, R.id.carnacrushImageView3, "field 'carnacrushImageView3'", ImageView.class);
    // The view is found untyped and then cast, because the same instance both fills the field and
    // gets a listener.
    view = Utils.findRequiredView(source, R.id.carnacrushImageLayout1, "field 'carnacrushImageLayout1' and method 'carnacrushImageLayout1Click'");
    target.carnacrushImageLayout1 = Utils.castView(view, R.id.carnacrushImageLayout1, "field 'carnacrushImageLayout1'", RelativeLayout.class);
    carnacrushImageLayout1View = view;
    // The debouncing listener drops further clicks until it re-enables itself on the main thread,
    // so rapid taps run the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.carnacrushImageLayout1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.carnacrushImageLayout2, "field 'carnacrushImageLayout2' and method 'carnacrushImageLayout2Click'");
    target.carnacrushImageLayout2 = Utils.castView(view, R.id.carnacrushImageLayout2, "field 'carnacrushImageLayout2'", RelativeLayout.class);
    carnacrushImageLayout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.carnacrushImageLayout2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.carnacrushImageLayout3, "field 'carnacrushImageLayout3' and method 'carnacrushImageLayout3Click'");
    target.carnacrushImageLayout3 = Utils.castView(view, R.id.carnacrushImageLayout3, "field 'carnacrushImageLayout3'", RelativeLayout.class);
    carnacrushImageLayout3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.carnacrushImageLayout3Click();
      }
    });
    target.checkHomens = Utils.findRequiredViewAsType(source, R.id.checkBoxInteresseHomens, "field 'checkHomens'", CheckBox.class);
    target.checkMulheres = Utils.findRequiredViewAsType(source, R.id.checkBoxInteresseMulheres, "field 'checkMulheres'", CheckBox.class);
    target.editDescription = Utils.findRequiredViewAsType(source, R.id.editDescription, "field 'editDescription'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btRegister, "field 'btRegister' and method 'registerClick'");
    target.btRegister = Utils.castView(view, R.id.btRegister, "field 'btRegister'", Button.class);
    btRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the photo slots, the register handler receives the clicked view.
        target.registerClick(p0);
      }
    });
    // The back button gets only a click handler; no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.btBack, "method 'backClick'");
    backImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws rather than touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.perfilImageView = null;
    target.editTextName = null;
    target.editTextEmail = null;
    target.editTextBirthday = null;
    target.editTextGender = null;
    target.switchCarnaCrush = null;
    target.layCarnaCrush = null;
    target.carnacrushImageView1 = null;
    target.carnacrushImageView2 = null;
    target.carnacrushImageView3 = null;
    target.carnacrushImageLayout1 = null;
    target.carnacrushImageLayout2 = null;
    target.carnacrushImageLayout3 = null;
    target.checkHomens = null;
    target.checkMulheres = null;
    target.editDescription = null;
    target.btRegister = null;

    // Removing the listeners stops the views from calling into the activity after it is unbound.
    carnacrushImageLayout1View.setOnClickListener(null);
    carnacrushImageLayout1View = null;
    carnacrushImageLayout2View.setOnClickListener(null);
    carnacrushImageLayout2View = null;
    carnacrushImageLayout3View.setOnClickListener(null);
    carnacrushImageLayout3View = null;
    btRegisterView.setOnClickListener(null);
    btRegisterView = null;
    backImageView.setOnClickListener(null);
    backImageView = null;
  }
}
