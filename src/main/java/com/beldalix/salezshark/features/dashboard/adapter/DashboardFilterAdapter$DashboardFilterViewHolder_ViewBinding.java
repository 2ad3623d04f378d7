/*
 * Binds the filter holder's nameTextView to the tv_filter_name view at construction and clears
 * that field again in unbind.
 */
package com.beldalix.salezshark.features.dashboard.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class DashboardFilterAdapter$DashboardFilterViewHolder_ViewBinding
    implements Unbinder {
  private DashboardFilterAdapter.DashboardFilterViewHolder target;

  @UiThread public DashboardFilterAdapter$DashboardFilterViewHolder_ViewBinding(
      DashboardFilterAdapter.DashboardFilterViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no view with this id, so the layout and the
    // field must stay in step.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_filter_name, "field 'nameTextView'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    DashboardFilterAdapter.DashboardFilterViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
  }
}
