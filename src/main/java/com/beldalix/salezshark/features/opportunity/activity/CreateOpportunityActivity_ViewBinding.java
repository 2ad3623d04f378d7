/*
 * Connects CreateOpportunityActivity's image-panel fields to their views by id, and sends clicks
 * on the upload label to the activity's onClick through a debouncing listener. unbind sets those
 * fields to null, detaches the click listener, and throws if it is called a second time.
 */
package com.beldalix.salezshark.features.opportunity.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class CreateOpportunityActivity_ViewBinding implements Unbinder {
  private CreateOpportunityActivity target;

  /**
   * Keeps the upload view so that unbind can remove its click listener.
   */
  private View view7f090399;

  public CreateOpportunityActivity_ViewBinding(CreateOpportunityActivity target) {
    // Without an explicit root, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CreateOpportunityActivity_ViewBinding(final CreateOpportunityActivity target,
      View source) {
    this.target = target;

    View view;
    target.uploadedImageView = Utils.findRequiredViewAsType(source, R.id.iv_ipl_avatar, "field 'uploadedImageView'", ImageView.class);
    target.nameImageView = Utils.findRequiredViewAsType(source, R.id.tv_ipl_name, "field 'nameImageView'", TextView.class);
    // The upload label is looked up once and serves both as the bound field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.tv_ipl_upload, "field 'uploadTextView' and method 'onClick'");
    target.uploadTextView = Utils.castView(view, R.id.tv_ipl_upload, "field 'uploadTextView'", TextView.class);
    view7f090399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateOpportunityActivity target = this.target;
    // Setting target to null makes a second unbind fail with IllegalStateException instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uploadedImageView = null;
    target.nameImageView = null;
    target.uploadTextView = null;

    view7f090399.setOnClickListener(null);
    view7f090399 = null;
  }
}
