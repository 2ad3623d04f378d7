/*
 * Binds CompetitorActivity's list and empty-state text by id. The one-argument constructor
 * searches the activity window's decor view, while the two-argument form searches any given root.
 * unbind nulls the target and both fields, and a second call throws IllegalStateException.
 */
package com.beldalix.salezshark.features.opportunity.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class CompetitorActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private CompetitorActivity target;

    public CompetitorActivity_ViewBinding(CompetitorActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public CompetitorActivity_ViewBinding(CompetitorActivity activity, View view) {
        this.target = activity;
        activity.recyclerView = Utils.findRequiredViewAsType(view, R.id.rv_competitors, "field \'recyclerView\'", RecyclerView.class);
        activity.noContactTextView = Utils.findRequiredViewAsType(view, R.id.tv_no_competitors, "field \'noContactTextView\'", TextView.class);
    }

    public void unbind() {
        CompetitorActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        activity.recyclerView = null;
        activity.noContactTextView = null;
    }
}
