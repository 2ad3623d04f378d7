/*
 * Connects AccountFragment to the views in its inflated layout. The constructor looks up each
 * required id in source and assigns the view to a field on the fragment. It also attaches
 * debouncing click listeners: taps on the filter row go to handleFilterClick, and taps on either
 * the sort row or the done view go to handleSortClick. The three clicked views are kept in fields
 * so unbind can detach their listeners later. The binding works once only: unbind clears every
 * view field on the fragment and then this.target, so a second call throws IllegalStateException.
 */
package com.beldalix.salezshark.features.account.fragment;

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

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  /**
   * Kept only so unbind can remove the filter-row listener; the next two view fields do the same
   * for the sort row and the done view.
   */
  private View view2131296704;

  private View view2131296705;

  private View view2131297354;

  /**
   * Each lookup throws if source lacks the id or the view is not of the requested class, so the
   * layout must hold the views for all eleven fields and all three click targets.
   */
  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    target.dynamicLayout = Utils.findRequiredViewAsType(source, R.id.ll_dynamic_accounts, "field 'dynamicLayout'", LinearLayout.class);
    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.ll_container_filter, "field 'filterLayout'", LinearLayout.class);
    target.recyclerLayout = Utils.findRequiredViewAsType(source, R.id.ll_ll_container_recycler, "field 'recyclerLayout'", LinearLayout.class);
    target.sortTextView = Utils.findRequiredViewAsType(source, R.id.tv_sort_name, "field 'sortTextView'", TextView.class);
    target.sortImageView = Utils.findRequiredViewAsType(source, R.id.iv_ll_sort, "field 'sortImageView'", ImageView.class);
    target.filterTextView = Utils.findRequiredViewAsType(source, R.id.tv_filter_name, "field 'filterTextView'", TextView.class);
    target.filterImageView = Utils.findRequiredViewAsType(source, R.id.iv_ll_filter, "field 'filterImageView'", ImageView.class);
    target.accountRecyclerView = Utils.findRequiredViewAsType(source, R.id.accounts_recycler, "field 'accountRecyclerView'", RecyclerView.class);
    target.noAccountTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_accounts, "field 'noAccountTextView'", TextView.class);
    target.layoutAccounts = Utils.findRequiredViewAsType(source, R.id.ll_accounts, "field 'layoutAccounts'", LinearLayout.class);
    target.accountSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_accounts, "field 'accountSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_ll_filter, "method 'handleFilterClick'");
    view2131296704 = view;
    // The anonymous listener captures target, so the fragment stays reachable from this view until
    // unbind sets the listener back to null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleFilterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ll_sort, "method 'handleSortClick'");
    view2131296705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleSortClick();
      }
    });
    // Shares handleSortClick with the sort row, so tapping either view runs the same fragment
    // method.
    view = Utils.findRequiredView(source, R.id.tv_sf_done, "method 'handleSortClick'");
    view2131297354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleSortClick();
      }
    });
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call finds null and throws instead of
    // touching a fragment that is already unbound.
    this.target = null;

    target.dynamicLayout = null;
    target.filterLayout = null;
    target.recyclerLayout = null;
    target.sortTextView = null;
    target.sortImageView = null;
    target.filterTextView = null;
    target.filterImageView = null;
    target.accountRecyclerView = null;
    target.noAccountTextView = null;
    target.layoutAccounts = null;
    target.accountSwipeRefreshLayout = null;

    view2131296704.setOnClickListener(null);
    view2131296704 = null;
    view2131296705.setOnClickListener(null);
    view2131296705 = null;
    view2131297354.setOnClickListener(null);
    view2131297354 = null;
  }
}
