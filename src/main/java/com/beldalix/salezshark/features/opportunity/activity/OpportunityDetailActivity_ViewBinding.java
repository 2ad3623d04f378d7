/*
 * Finds the detail list by id and assigns it to OpportunityDetailActivity.recyclerView. unbind
 * clears it again and throws IllegalStateException if the bindings were already cleared.
 */
package com.beldalix.salezshark.features.opportunity.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class OpportunityDetailActivity_ViewBinding implements Unbinder {
  private OpportunityDetailActivity target;

  public OpportunityDetailActivity_ViewBinding(OpportunityDetailActivity target) {
    // The one-argument form uses the activity window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public OpportunityDetailActivity_ViewBinding(OpportunityDetailActivity target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_opportunity_detail, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OpportunityDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
