/*
 * Connects NewPasswordActivity to its layout. The two-argument constructor finds both password
 * fields and the done button under a root view, stores them in the activity's fields, and sends
 * clicks on the button to the activity's onClick through a debouncing listener. The one-argument
 * form uses the window's decor view as that root. unbind undoes what the constructor set up, and
 * works once per binding.
 */
package com.beldalix.salezshark.features.authentication.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class NewPasswordActivity_ViewBinding implements Unbinder {
  private NewPasswordActivity target;

  /**
   * Kept so unbind can still detach the click listener after the activity's field has been
   * cleared.
   */
  private View view2131297298;

  public NewPasswordActivity_ViewBinding(NewPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewPasswordActivity_ViewBinding(final NewPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mNewPasswordEditText = Utils.findRequiredViewAsType(source, R.id.ed_new_password, "field 'mNewPasswordEditText'", EditText.class);
    target.mNewConfirmPasswordEditText = Utils.findRequiredViewAsType(source, R.id.ed_confirm_new_password, "field 'mNewConfirmPasswordEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_ok_done, "field 'mOkDoneTextView' and method 'onClick'");
    // The required lookup above has already thrown if the view is absent, so this step only casts
    // it to TextView.
    target.mOkDoneTextView = Utils.findOptionalViewAsType(view, R.id.tv_ok_done, "field 'mOkDoneTextView'", TextView.class);
    view2131297298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewPasswordActivity target = this.target;
    // target was set to null by the first unbind, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewPasswordEditText = null;
    target.mNewConfirmPasswordEditText = null;
    target.mOkDoneTextView = null;

    view2131297298.setOnClickListener(null);
    view2131297298 = null;
  }
}
