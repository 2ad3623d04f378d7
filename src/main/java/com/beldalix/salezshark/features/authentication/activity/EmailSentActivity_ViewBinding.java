/*
 * Connects EmailSentActivity's sign-in button, open-mail-app link and resend link to its onClick,
 * and detaches them again in unbind. Each view is looked up under the given root, and its listener
 * forwards the click to the activity, which dispatches on the view id.
 */
package com.beldalix.salezshark.features.authentication.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class EmailSentActivity_ViewBinding implements Unbinder {
  private EmailSentActivity target;

  private View btnSignIn;
  private View tvOpenMailApp;
  private View tvResend;

  public EmailSentActivity_ViewBinding(EmailSentActivity target) {
    // Without an explicit root, the window's decor view is searched, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public EmailSentActivity_ViewBinding(final EmailSentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The text names the binding for that error
    // message.
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'onClick'");
    btnSignIn = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not send two
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_mail_app, "method 'onClick'");
    tvOpenMailApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_resend, "method 'onClick'");
    tvResend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws rather than passing silently. Clearing the listeners stops the views
    // from holding the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnSignIn.setOnClickListener(null);
    btnSignIn = null;
    tvOpenMailApp.setOnClickListener(null);
    tvOpenMailApp = null;
    tvResend.setOnClickListener(null);
    tvResend = null;
  }
}
