/*
 * Connects OpenTaskFragment to its layout. The constructor finds six required views by id, casts
 * each one to its field type and assigns it to the fragment. It also makes the clear-search image
 * send its clicks, debounced, to the fragment's onClick. unbind sets those fields to null and
 * removes that listener, so the fragment must not use them after unbinding.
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

public class OpenTaskFragment_ViewBinding implements Unbinder {
  private OpenTaskFragment target;

  /**
   * Holds the clear-search view so unbind can remove its click listener.
   */
  private View view2131296521;

  public OpenTaskFragment_ViewBinding(final OpenTaskFragment target, View source) {
    this.target = target;

    View view;
    target.noTasksView = Utils.findRequiredViewAsType(source, R.id.tv_no_tasks, "field 'noTasksView'", TextView.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEditText'", EditText.class);
    target.myTasksRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_my_tasks, "field 'myTasksRecyclerView'", RecyclerView.class);
    target.statsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_stats, "field 'statsRecyclerView'", RecyclerView.class);
    // This view is found untyped first because it is both a field and a click source; castView
    // then checks its type.
    view = Utils.findRequiredView(source, R.id.iv_clear_search, "field 'clearSearchImageView' and method 'onClick'");
    target.clearSearchImageView = Utils.castView(view, R.id.iv_clear_search, "field 'clearSearchImageView'", ImageView.class);
    view2131296521 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_my_tasks_list, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    OpenTaskFragment target = this.target;
    // Only one unbind is allowed; the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noTasksView = null;
    target.searchEditText = null;
    target.myTasksRecyclerView = null;
    target.statsRecyclerView = null;
    target.clearSearchImageView = null;
    target.swipeRefreshLayout = null;

    view2131296521.setOnClickListener(null);
    view2131296521 = null;
  }
}
