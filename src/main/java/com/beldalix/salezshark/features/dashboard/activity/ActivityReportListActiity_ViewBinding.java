/*
 * Assigns ActivityReportListActiity's recycler, illustration and swipe refresh fields from views
 * found by id, and nulls them again in unbind. The one-argument constructor searches the
 * activity's window decor view. A second unbind throws IllegalStateException, because the first
 * call clears target.
 */
package com.beldalix.salezshark.features.dashboard.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class ActivityReportListActiity_ViewBinding implements Unbinder {
  private ActivityReportListActiity target;

  public ActivityReportListActiity_ViewBinding(ActivityReportListActiity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityReportListActiity_ViewBinding(ActivityReportListActiity target, View source) {
    this.target = target;

    // Each lookup is required and cast to the field's type, so a layout lacking one of these ids
    // fails at bind time, before onCreate goes on to init.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.rv_activity_report_list, "field 'recycler'", RecyclerView.class);
    target.activityReportIllustration = Utils.findRequiredViewAsType(source, R.id.activity_report_illus, "field 'activityReportIllustration'", ImageView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_activity_report_list, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ActivityReportListActiity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.activityReportIllustration = null;
    target.swipeRefreshLayout = null;
  }
}
