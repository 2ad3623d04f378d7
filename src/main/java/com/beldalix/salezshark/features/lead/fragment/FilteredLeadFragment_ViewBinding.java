/*
 * Binds FilteredLeadFragment's recycler and empty-state text fields to views found by id under the
 * given root view, and clears them on unbind. unbind may run once per binding, since a second call
 * finds target null and throws.
 */
package com.beldalix.salezshark.features.lead.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class FilteredLeadFragment_ViewBinding implements Unbinder {
  private FilteredLeadFragment target;

  public FilteredLeadFragment_ViewBinding(FilteredLeadFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lead_filter_recycler, "field 'recyclerView'", RecyclerView.class);
    target.noLeadTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_leads, "field 'noLeadTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FilteredLeadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noLeadTextView = null;
  }
}
