/*
 * Connects ResetPasswordActivity to its layout. It looks up the reset button and the email field
 * under a root view (the window's decor view in the one-argument form), assigns them to the
 * activity, and routes button clicks to the activity's onClick through a debouncing listener.
 * unbind clears the fields and the listener, and throws on a second call.
 */
package com.beldalix.salezshark.features.authentication.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  private View view2131297352;

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_reset_password, "field 'mResetPasswordTextView' and method 'onClick'");
    // The required lookup above has already thrown if the view is missing; this only casts it to
    // TextView.
    target.mResetPasswordTextView = Utils.findOptionalViewAsType(view, R.id.tv_reset_password, "field 'mResetPasswordTextView'", TextView.class);
    view2131297352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Assigned after the listener, so the binding is complete only at the constructor's end.
    target.mInputEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mInputEmail'", EditText.class);
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResetPasswordTextView = null;
    target.mInputEmail = null;

    view2131297352.setOnClickListener(null);
    view2131297352 = null;
  }
}
