/*
 * Wires CreateAccountActivity's avatar image, name label and upload label from a root view, and
 * sends clicks on the upload label to the activity's onClick. unbind clears those fields and the
 * click listener, and it can run only once.
 */
package com.beldalix.salezshark.features.account.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class CreateAccountActivity_ViewBinding implements Unbinder {
  private CreateAccountActivity target;

  private View view2131297177;

  public CreateAccountActivity_ViewBinding(CreateAccountActivity target) {
    // Uses the window's decor view as the root, so the views are searched in the activity's whole
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public CreateAccountActivity_ViewBinding(final CreateAccountActivity target, View source) {
    this.target = target;

    View view;
    target.uploadedImageView = Utils.findRequiredViewAsType(source, R.id.iv_ipl_avatar, "field 'uploadedImageView'", ImageView.class);
    target.nameImageView = Utils.findRequiredViewAsType(source, R.id.tv_ipl_name, "field 'nameImageView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ipl_upload, "field 'uploadTextView' and method 'onClick'");
    target.uploadTextView = Utils.findOptionalViewAsType(view, R.id.tv_ipl_upload, "field 'uploadTextView'", TextView.class);
    view2131297177 = view;
    // The debouncing listener forwards the clicked view, and onClick checks that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CreateAccountActivity target = this.target;
    // A second unbind throws, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uploadedImageView = null;
    target.nameImageView = null;
    target.uploadTextView = null;

    // Detaching the listener stops the view from holding a reference to the activity.
    view2131297177.setOnClickListener(null);
    view2131297177 = null;
  }
}
