/*
 * Connects an OpportunityFragment to its inflated layout. The constructor looks up ten views by
 * resource id and stores them in the fragment's fields. It also attaches debounced click listeners
 * that send filter and sort taps to the fragment. The three clickable views are kept so that
 * unbind can detach their listeners. After unbind, the fragment's view fields are null, and a
 * second unbind throws.
 */
package com.beldalix.salezshark.features.opportunity.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class OpportunityFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind call is detected.
   */
  private OpportunityFragment target;

  /**
   * Kept only so that unbind can remove this view's click listener.
   */
  private View view7f0801f3;

  private View view7f0801f2;

  private View view7f08020b;

  /**
   * Each required lookup throws if source lacks the id or the view has another type. A layout
   * change that drops or retypes one of these views therefore fails here, at bind time, rather
   * than at first use.
   */
  public OpportunityFragment_ViewBinding(final OpportunityFragment target, View source) {
    this.target = target;

    View view;
    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.ll_container_filter, "field 'filterLayout'", LinearLayout.class);
    target.recyclerLayout = Utils.findRequiredViewAsType(source, R.id.ll_ll_container_recycler, "field 'recyclerLayout'", LinearLayout.class);
    target.sortTextView = Utils.findRequiredViewAsType(source, R.id.tv_sort_name, "field 'sortTextView'", TextView.class);
    target.sortImageView = Utils.findRequiredViewAsType(source, R.id.iv_ll_sort, "field 'sortImageView'", ImageView.class);
    target.filterTextView = Utils.findRequiredViewAsType(source, R.id.tv_filter_name, "field 'filterTextView'", TextView.class);
    target.filterImageView = Utils.findRequiredViewAsType(source, R.id.iv_ll_filter, "field 'filterImageView'", ImageView.class);
    target.dynamicLayout = Utils.findRequiredViewAsType(source, R.id.ll_dynamic_opportunities, "field 'dynamicLayout'", LinearLayout.class);
    target.layoutOpportunities = Utils.findRequiredViewAsType(source, R.id.ll_opportunities, "field 'layoutOpportunities'", LinearLayout.class);
    target.noOpportunityTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_opportunity, "field 'noOpportunityTextView'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_opportunity, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs handleFilterClick
    // once.
    view = Utils.findRequiredView(source, R.id.ll_ll_filter, "method 'handleFilterClick'");
    view7f0801f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleFilterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ll_sort, "method 'handleSortClick'");
    view7f0801f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleSortClick();
      }
    });
    // The done button and the sort row both run handleSortClick. Any difference in effect between
    // them must come from the fragment's own state.
    view = Utils.findRequiredView(source, R.id.tv_sf_done, "method 'handleSortClick'");
    view7f08020b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleSortClick();
      }
    });
  }

  @Override
  public void unbind() {
    OpportunityFragment target = this.target;
    // target is cleared right after this check, so the check catches any call after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterLayout = null;
    target.recyclerLayout = null;
    target.sortTextView = null;
    target.sortImageView = null;
    target.filterTextView = null;
    target.filterImageView = null;
    target.dynamicLayout = null;
    target.layoutOpportunities = null;
    target.noOpportunityTextView = null;
    target.swipeRefreshLayout = null;

    // Removing the anonymous listeners matters because they capture the fragment; otherwise these
    // views would keep it reachable.
    view7f0801f3.setOnClickListener(null);
    view7f0801f3 = null;
    view7f0801f2.setOnClickListener(null);
    view7f0801f2 = null;
    view7f08020b.setOnClickListener(null);
    view7f08020b = null;
  }
}
