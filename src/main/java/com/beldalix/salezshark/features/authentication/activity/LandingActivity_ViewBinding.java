/*
 * Binds the landing screen's sign-in, sign-up and already-signed-up views to
 * LandingActivity.onClick, and releases them in unbind. It is built by ButterKnife.bind in
 * continueApplication, after the landing layout is set; every lookup is required and would throw
 * before then.
 */
package com.beldalix.salezshark.features.authentication.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class LandingActivity_ViewBinding implements Unbinder {
  private LandingActivity target;

  private View btnSignIn;
  private View btnSignUp;
  private View txtAlreadySignedUp;

  public LandingActivity_ViewBinding(LandingActivity target) {
    // Searches the whole window, so the landing layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  public LandingActivity_ViewBinding(final LandingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'onClick'");
    btnSignIn = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so one quick double tap opens a single
    // screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_up, "method 'onClick'");
    btnSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_already_signed_up, "method 'onClick'");
    txtAlreadySignedUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws. Removing the listeners drops the views' reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnSignIn.setOnClickListener(null);
    btnSignIn = null;
    btnSignUp.setOnClickListener(null);
    btnSignUp = null;
    txtAlreadySignedUp.setOnClickListener(null);
    txtAlreadySignedUp = null;
  }
}
