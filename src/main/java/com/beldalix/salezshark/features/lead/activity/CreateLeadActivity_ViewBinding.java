/*
 * Connects CreateLeadActivity's three header views to its layout, and routes clicks on the upload
 * label to the activity's onClick through a debouncing listener. unbind must run once, after which
 * the fields and the click listener are cleared.
 */
package com.beldalix.salezshark.features.lead.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class CreateLeadActivity_ViewBinding implements Unbinder {
  private CreateLeadActivity target;

  private View uploadClickView;

  @UiThread
  public CreateLeadActivity_ViewBinding(CreateLeadActivity target) {
    // Binds against the activity's decor view, which holds the whole inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateLeadActivity_ViewBinding(final CreateLeadActivity target, View source) {
    this.target = target;

    View view;
    target.uploadedImageView = Utils.findRequiredViewAsType(source, R.id.iv_ipl_avatar, "field 'uploadedImageView'", ImageView.class);
    target.nameImageView = Utils.findRequiredViewAsType(source, R.id.tv_ipl_name, "field 'nameImageView'", TextView.class);
    // The upload view is kept in a field so unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.tv_ipl_upload, "field 'uploadTextView' and method 'onClick'");
    target.uploadTextView = Utils.castView(view, R.id.tv_ipl_upload, "field 'uploadTextView'", TextView.class);
    uploadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateLeadActivity target = this.target;
    // A second unbind call throws, because target is nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uploadedImageView = null;
    target.nameImageView = null;
    target.uploadTextView = null;

    uploadClickView.setOnClickListener(null);
    uploadClickView = null;
  }
}
