/*
 * Connects LeadFragment to its layout. The constructor looks up twelve views by id under the
 * source root and stores them in the fragment's fields, then wires three clickable views to the
 * fragment's filter, sort and sort-done handlers. Those three views are kept in this object's own
 * fields so that unbind can remove their listeners. unbind nulls every fragment field and these
 * views, and it may be called once per binding.
 */
package com.beldalix.salezshark.features.lead.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class LeadFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared in unbind, so null here marks the binding as already
   * released.
   */
  private LeadFragment target;

  private View llFilterView;

  private View llSortView;

  private View tvSfDoneView;

  public LeadFragment_ViewBinding(final LeadFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the layout or the view is not of the
    // given class, and the quoted text names the field in that error.
    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.ll_container_filter, "field 'filterLayout'", LinearLayout.class);
    target.recyclerLayout = Utils.findRequiredViewAsType(source, R.id.ll_ll_container_recycler, "field 'recyclerLayout'", LinearLayout.class);
    target.sortTextView = Utils.findRequiredViewAsType(source, R.id.tv_sort_name, "field 'sortTextView'", TextView.class);
    target.sortImageView = Utils.findRequiredViewAsType(source, R.id.iv_ll_sort, "field 'sortImageView'", ImageView.class);
    target.filterTextView = Utils.findRequiredViewAsType(source, R.id.tv_filter_name, "field 'filterTextView'", TextView.class);
    target.filterImageView = Utils.findRequiredViewAsType(source, R.id.iv_ll_filter, "field 'filterImageView'", ImageView.class);
    target.leadRecyclerView = Utils.findRequiredViewAsType(source, R.id.lead_recycler, "field 'leadRecyclerView'", RecyclerView.class);
    target.noLeadTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_leads, "field 'noLeadTextView'", TextView.class);
    target.createLeadTextView = Utils.findRequiredViewAsType(source, R.id.tv_create_leads, "field 'createLeadTextView'", TextView.class);
    target.phoneContactTextView = Utils.findRequiredViewAsType(source, R.id.tv_create_leads_by_phone_contact, "field 'phoneContactTextView'", TextView.class);
    target.noLeadLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_no_leads, "field 'noLeadLinearLayout'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_leads, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // Looked up as a plain View because only its click is used; the quoted text names the handler
    // method in the error if the id is absent.
    llFilterView = Utils.findRequiredView(source, R.id.ll_ll_filter, "method 'handleFilterClick'");
    // The debouncing listener lets one click through and ignores further clicks until it resets on
    // the main thread, so a double tap runs handleFilterClick once.
    llFilterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleFilterClick();
      }
    });
    llSortView = Utils.findRequiredView(source, R.id.ll_ll_sort, "method 'handleSortClick'");
    llSortView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleSortClick();
      }
    });
    tvSfDoneView = Utils.findRequiredView(source, R.id.tv_sf_done, "method 'onSortDoneClick'");
    tvSfDoneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSortDoneClick();
      }
    });
  }

  @Override
  public void unbind() {
    LeadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the field clears makes any second unbind call hit the check above.
    this.target = null;

    target.filterLayout = null;
    target.recyclerLayout = null;
    target.sortTextView = null;
    target.sortImageView = null;
    target.filterTextView = null;
    target.filterImageView = null;
    target.leadRecyclerView = null;
    target.noLeadTextView = null;
    target.createLeadTextView = null;
    target.phoneContactTextView = null;
    target.noLeadLinearLayout = null;
    target.swipeRefreshLayout = null;

    // The anonymous listeners hold the final target, so removing them stops these views from
    // keeping the fragment reachable.
    llFilterView.setOnClickListener(null);
    llFilterView = null;
    llSortView.setOnClickListener(null);
    llSortView = null;
    tvSfDoneView.setOnClickListener(null);
    tvSfDoneView = null;
  }
}
