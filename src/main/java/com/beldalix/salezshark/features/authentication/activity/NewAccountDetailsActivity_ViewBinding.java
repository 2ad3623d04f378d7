/*
 * Fills NewAccountDetailsActivity's four input fields from the layout and routes taps on the done
 * button to its onClick. unbind clears those fields and the listener. The assignments write
 * straight into the activity, so they must run before init reads phoneEditText; onCreate calls
 * ButterKnife.bind ahead of init for this reason.
 */
package com.beldalix.salezshark.features.authentication.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class NewAccountDetailsActivity_ViewBinding implements Unbinder {
  private NewAccountDetailsActivity target;

  private View tvOkDone;

  public NewAccountDetailsActivity_ViewBinding(NewAccountDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewAccountDetailsActivity_ViewBinding(final NewAccountDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not an EditText.
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneEditText'", EditText.class);
    target.companyEditText = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'companyEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordEditText'", EditText.class);
    target.confirmPasswordEditText = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'confirmPasswordEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_ok_done, "method 'onClick'");
    tvOkDone = view;
    // Debouncing drops rapid repeat taps, so one quick double tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the activity's fields be cleared after this.target is set to null, and
    // makes a second unbind throw.
    NewAccountDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEditText = null;
    target.companyEditText = null;
    target.passwordEditText = null;
    target.confirmPasswordEditText = null;

    tvOkDone.setOnClickListener(null);
    tvOkDone = null;
  }
}
