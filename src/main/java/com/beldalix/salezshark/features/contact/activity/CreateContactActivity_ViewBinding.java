/*
 * Connects CreateContactActivity to its layout through ButterKnife. The constructor finds the
 * avatar image, the name label and the upload label in the given root view and assigns them to the
 * activity's fields. It also routes upload clicks through a debouncing listener to the activity's
 * onClick. unbind clears those fields and the click listener, and can run only once.
 */
package com.beldalix.salezshark.features.contact.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class CreateContactActivity_ViewBinding implements Unbinder {
  private CreateContactActivity target;

  private View view2131297177;

  public CreateContactActivity_ViewBinding(CreateContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateContactActivity_ViewBinding(final CreateContactActivity target, View source) {
    this.target = target;

    View view;
    target.uploadedImageView = Utils.findRequiredViewAsType(source, R.id.iv_ipl_avatar, "field 'uploadedImageView'", ImageView.class);
    target.nameImageView = Utils.findRequiredViewAsType(source, R.id.tv_ipl_name, "field 'nameImageView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ipl_upload, "field 'uploadTextView' and method 'onClick'");
    target.uploadTextView = Utils.castView(view, R.id.tv_ipl_upload, "field 'uploadTextView'", TextView.class);
    view2131297177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateContactActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uploadedImageView = null;
    target.nameImageView = null;
    target.uploadTextView = null;

    view2131297177.setOnClickListener(null);
    view2131297177 = null;
  }
}
