/*
 * Links the fragment's feedbackRatingBar to the rb_feedback view in the source layout, throwing if
 * that view is missing or is not a RatingBar. unbind clears the field and the target.
 */
package com.beldalix.salezshark.features.shared.fragment;

import android.view.View;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class ComingSoonFragment_ViewBinding implements Unbinder {
  private ComingSoonFragment target;

  public ComingSoonFragment_ViewBinding(ComingSoonFragment target, View source) {
    this.target = target;

    target.feedbackRatingBar = Utils.findRequiredViewAsType(source, R.id.rb_feedback, "field 'feedbackRatingBar'", RatingBar.class);
  }

  @Override
  public void unbind() {
    ComingSoonFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackRatingBar = null;
  }
}
