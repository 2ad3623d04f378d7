/*
 * Connects AllActivitiesActivity to five required views in its content layout and clears them
 * again on unbind; it attaches no click listeners, so unbind only nulls those fields and target.
 */
package com.beldalix.salezshark.features.activity.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class AllActivitiesActivity_ViewBinding implements Unbinder {
  private AllActivitiesActivity target;

  /**
   * Uses the window's decor view as the search root, so it must be called after the activity's
   * content view is set, or the required lookups throw.
   */
  public AllActivitiesActivity_ViewBinding(AllActivitiesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AllActivitiesActivity_ViewBinding(AllActivitiesActivity target, View source) {
    this.target = target;

    target.pastLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_ala_past, "field 'pastLinearLayout'", LinearLayout.class);
    target.overDueLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_ala_overdue, "field 'overDueLinearLayout'", LinearLayout.class);
    target.plannedLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_ala_planned, "field 'plannedLinearLayout'", LinearLayout.class);
    target.rootActivityLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_root_activities, "field 'rootActivityLinearLayout'", LinearLayout.class);
    target.noActivitiesTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_activities, "field 'noActivitiesTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local, checks it, then nulls this.target first, so a repeated unbind
    // throws IllegalStateException instead of clearing the fields twice.
    AllActivitiesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pastLinearLayout = null;
    target.overDueLinearLayout = null;
    target.plannedLinearLayout = null;
    target.rootActivityLinearLayout = null;
    target.noActivitiesTextView = null;
  }
}
