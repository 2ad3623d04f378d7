/*
 * Connects SignInEmailActivity to its layout. The two-argument constructor looks up the email
 * field, the Next button and the login and confirmation containers under a root view, assigns them
 * to the activity, and forwards Next clicks to onClick through a debouncing listener. The
 * one-argument form uses the window's decor view as root. The activity calls handleIntent only
 * after this constructor returns, because handleIntent reads the two containers. unbind clears the
 * fields and the listener, and throws on a second call.
 */
package com.beldalix.salezshark.features.authentication.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class SignInEmailActivity_ViewBinding implements Unbinder {
  private SignInEmailActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity's field is cleared.
   */
  private View view2131297406;

  public SignInEmailActivity_ViewBinding(SignInEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignInEmailActivity_ViewBinding(final SignInEmailActivity target, View source) {
    this.target = target;

    View view;
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'emailEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_next, "field 'nextTextView' and method 'onClick'");
    // The view was already found as required; this step only casts it to TextView.
    target.nextTextView = Utils.findOptionalViewAsType(view, R.id.txt_next, "field 'nextTextView'", TextView.class);
    view2131297406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'loginLayout'", LinearLayout.class);
    target.confirmationLayout = Utils.findRequiredViewAsType(source, R.id.rl_confirmation, "field 'confirmationLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SignInEmailActivity target = this.target;
    // The first unbind sets target to null, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.nextTextView = null;
    target.loginLayout = null;
    target.confirmationLayout = null;

    view2131297406.setOnClickListener(null);
    view2131297406 = null;
  }
}
