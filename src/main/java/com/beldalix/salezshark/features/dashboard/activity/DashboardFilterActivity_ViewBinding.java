/*
 * Connects the activity's views: it fills contentLinearLayout and routes clicks on the Clear and
 * Clear all views to onClick through debouncing listeners. The two click views are kept so unbind
 * can detach their listeners.
 */
package com.beldalix.salezshark.features.dashboard.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class DashboardFilterActivity_ViewBinding implements Unbinder {
  private DashboardFilterActivity target;

  private View view7f090372;
  private View view7f090373;

  public DashboardFilterActivity_ViewBinding(DashboardFilterActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public DashboardFilterActivity_ViewBinding(final DashboardFilterActivity target, View source) {
    this.target = target;

    View view;
    target.contentLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll__dashboard_filter_content, "field 'contentLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_dashboard_filter_clear, "method 'onClick'");
    view7f090372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dashboard_filter_clear_all, "method 'onClick'");
    view7f090373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DashboardFilterActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLinearLayout = null;

    view7f090372.setOnClickListener(null);
    view7f090372 = null;
    view7f090373.setOnClickListener(null);
    view7f090373 = null;
  }
}
