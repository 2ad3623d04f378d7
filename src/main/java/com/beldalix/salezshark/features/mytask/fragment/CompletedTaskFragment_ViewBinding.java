/*
 * Connects CompletedTaskFragment's view fields to views in its layout by id, and routes clicks on
 * the clear-search icon to the fragment's onClick. The constructor looks up each required view.
 * unbind nulls those fields and detaches the click listener; it can run once, and a second call
 * throws.
 */
package com.beldalix.salezshark.features.mytask.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class CompletedTaskFragment_ViewBinding implements Unbinder {
    private CompletedTaskFragment target;

    /**
     * Kept so unbind can detach the click listener from the clear-search icon.
     */
    private View view2131296521;

    @UiThread
    public CompletedTaskFragment_ViewBinding(final CompletedTaskFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from the layout or the view has another
        // type.
        target.noTasksView = Utils.findRequiredViewAsType(source, R.id.tv_no_tasks, "field 'noTasksView'", TextView.class);
        target.searchEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEditText'", EditText.class);
        target.myTasksRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_my_tasks, "field 'myTasksRecyclerView'", RecyclerView.class);
        target.statsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_stats, "field 'statsRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_clear_search, "field 'clearSearchImageView' and method 'onClick'");
        target.clearSearchImageView = Utils.castView(view, R.id.iv_clear_search, "field 'clearSearchImageView'", ImageView.class);
        view2131296521 = view;
        // The debouncing listener drops clicks that arrive too quickly after a previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_my_tasks_list, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CompletedTaskFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call fail with the exception above.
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
