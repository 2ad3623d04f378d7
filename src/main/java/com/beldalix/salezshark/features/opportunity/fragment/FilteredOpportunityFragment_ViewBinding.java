/*
 * Fills the fragment's recyclerView and noLeadTextView from the inflated layout by id, and fails
 * with an error naming the field if a view is missing or of the wrong type. unbind clears both
 * fields and throws if called a second time.
 */
package com.beldalix.salezshark.features.opportunity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class FilteredOpportunityFragment_ViewBinding implements Unbinder {
    private FilteredOpportunityFragment target;

    public FilteredOpportunityFragment_ViewBinding(FilteredOpportunityFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lead_filter_recycler, "field 'recyclerView'", RecyclerView.class);
        target.noLeadTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_leads, "field 'noLeadTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        FilteredOpportunityFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.noLeadTextView = null;
    }
}
