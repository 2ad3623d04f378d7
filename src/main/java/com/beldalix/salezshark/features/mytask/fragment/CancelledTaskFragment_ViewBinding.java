/*
 * Butter Knife binding for the cancelled-task fragment. The constructor looks up each view by id,
 * assigns it to the fragment's package-visible fields, and routes clicks on the clear-search icon
 * to target.onClick through a debouncing listener. unbind nulls those fields, detaches that click
 * listener, and rejects a second call.
 */
package com.beldalix.salezshark.features.mytask.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class CancelledTaskFragment_ViewBinding implements Unbinder {
  private CancelledTaskFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View view7f090109;

  public CancelledTaskFragment_ViewBinding(final CancelledTaskFragment target, View source) {
    this.target = target;

    View view;
    target.noTasksView = Utils.findRequiredViewAsType(source, R.id.tv_no_tasks, "field 'noTasksView'", TextView.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEditText'", EditText.class);
    target.myTasksRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_my_tasks, "field 'myTasksRecyclerView'", RecyclerView.class);
    target.statsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_stats, "field 'statsRecyclerView'", RecyclerView.class);
    // The clear icon is required because a click handler depends on it. It is then cast to
    // ImageView from the view already found.
    view = Utils.findRequiredView(source, R.id.iv_clear_search, "field 'clearSearchImageView' and method 'onClick'");
    target.clearSearchImageView = Utils.findOptionalViewAsType(view, R.id.iv_clear_search, "field 'clearSearchImageView'", ImageView.class);
    view7f090109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_my_tasks_list, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CancelledTaskFragment target = this.target;
    // A second unbind throws because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noTasksView = null;
    target.searchEditText = null;
    target.myTasksRecyclerView = null;
    target.statsRecyclerView = null;
    target.clearSearchImageView = null;
    target.swipeRefreshLayout = null;

    view7f090109.setOnClickListener(null);
    view7f090109 = null;
  }
}
