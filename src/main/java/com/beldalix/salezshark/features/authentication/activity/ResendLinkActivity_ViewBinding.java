/*
 * Connects ResendLinkActivity to its layout. It finds the resend button and the email field under
 * a root view (the window's decor view in the one-argument form) and stores them in the activity.
 * It also forwards button clicks to the activity's onClick through a debouncing listener. unbind
 * clears those fields and the listener, and throws if it is called a second time.
 */
package com.beldalix.salezshark.features.authentication.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class ResendLinkActivity_ViewBinding implements Unbinder {
  private ResendLinkActivity target;

  private View view2131297351;

  public ResendLinkActivity_ViewBinding(ResendLinkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResendLinkActivity_ViewBinding(final ResendLinkActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_resend_link, "field 'mResendLinkTextView' and method 'onClick'");
    // Casts to TextView the view already found as required above.
    target.mResendLinkTextView = Utils.findOptionalViewAsType(view, R.id.tv_resend_link, "field 'mResendLinkTextView'", TextView.class);
    view2131297351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The email field is assigned last, so the activity's fields are complete only once the
    // constructor returns.
    target.mInputEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mInputEmail'", EditText.class);
  }

  @Override
  public void unbind() {
    ResendLinkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResendLinkTextView = null;
    target.mInputEmail = null;

    view2131297351.setOnClickListener(null);
    view2131297351 = null;
  }
}
