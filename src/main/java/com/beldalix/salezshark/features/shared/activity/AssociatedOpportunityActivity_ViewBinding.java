/*
 * Assigns the activity's list and empty-text views, found by id under a root view, and clears them
 * on unbind. Without a root, the window's decor view is searched. Both ids must be present, and
 * unbind nulls both fields and may be called only once.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class AssociatedOpportunityActivity_ViewBinding implements Unbinder {
  private AssociatedOpportunityActivity target;

  @UiThread
  public AssociatedOpportunityActivity_ViewBinding(AssociatedOpportunityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociatedOpportunityActivity_ViewBinding(AssociatedOpportunityActivity target,
      View source) {
    this.target = target;

    target.opportunityRecyclerView = Utils.findRequiredViewAsType(source, R.id.opportunity_associated_recycler, "field 'opportunityRecyclerView'", RecyclerView.class);
    target.noOpportunityTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_opportunities, "field 'noOpportunityTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociatedOpportunityActivity target = this.target;
    // Clearing target first makes any later unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.opportunityRecyclerView = null;
    target.noOpportunityTextView = null;
  }
}
