/*
 * Connects RescheduledTaskFragment to its inflated layout. The constructor looks up each required
 * view by id, stores it in the fragment's fields, and routes clicks on the clear-search icon to
 * the fragment's onClick through a debouncing listener. unbind() releases the fragment, nulls
 * those fields and the icon's click listener, and throws if it is called again.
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

public class RescheduledTaskFragment_ViewBinding implements Unbinder {
    private RescheduledTaskFragment target;

    /**
     * Kept so unbind can detach the click listener set on it.
     */
    private View clearSearchIconView;

    public RescheduledTaskFragment_ViewBinding(final RescheduledTaskFragment target, final View source) {
        this.target = target;
        target.noTasksView = Utils.findRequiredViewAsType(source, R.id.tv_no_tasks, "field 'noTasksView'", TextView.class);
        target.searchEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEditText'", EditText.class);
        target.myTasksRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_my_tasks, "field 'myTasksRecyclerView'", RecyclerView.class);
        target.statsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_stats, "field 'statsRecyclerView'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.iv_clear_search, "field 'clearSearchImageView' and method 'onClick'");
        target.clearSearchImageView = Utils.castView(view, R.id.iv_clear_search, "field 'clearSearchImageView'", ImageView.class);
        clearSearchIconView = view;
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
        RescheduledTaskFragment target = this.target;
        // The target is nulled on the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.noTasksView = null;
        target.searchEditText = null;
        target.myTasksRecyclerView = null;
        target.statsRecyclerView = null;
        target.clearSearchImageView = null;
        target.swipeRefreshLayout = null;

        clearSearchIconView.setOnClickListener(null);
        clearSearchIconView = null;
    }
}
