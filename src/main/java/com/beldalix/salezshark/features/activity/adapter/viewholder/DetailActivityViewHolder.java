/*
 * Hosts a nested RecyclerView of tasks inside one row, together with a progress bar and a no-task
 * text view that are exposed for whoever binds the row. The constructor gives the nested list a
 * LinearLayoutManager and its own ActivityAdapter, so the outer binder supplies task data through
 * the public adapter field. A tap on the row is reported as ACTIVITIES_VIEW_ALL with the row's
 * position.
 */
package com.beldalix.salezshark.features.activity.adapter.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.adapter.ActivityAdapter;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;

public class DetailActivityViewHolder extends BaseViewHolder implements View.OnClickListener {

    public RecyclerView taskRecyclerView;
    public ActivityAdapter adapter;
    public ProgressBar progressBar;
    public TextView noTaskTextView;
    private OnClickListener listener;

    public DetailActivityViewHolder(View itemView) {
        super(itemView);
        progressBar = ButterKnife.findById(itemView, R.id.pb_loading);
        noTaskTextView = ButterKnife.findById(itemView, R.id.tv_ld_no_task);

        taskRecyclerView = ButterKnife.findById(itemView, R.id.rv_ld_tasks);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        // Created once per holder, so a recycled holder keeps the same adapter instance and
        // whatever data it last held until the binder updates it.
        adapter = new ActivityAdapter(itemView.getContext(), 3);
        taskRecyclerView.setAdapter(adapter);
        // Registered on the whole item view; a child view with its own click listener handles its
        // taps first, so they do not arrive here.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // This ClickedOn belongs to BaseRecyclerViewAdapter, not the enum of
            // ActivityWithOptionViewHolder, and this holder only ever sends ACTIVITIES_VIEW_ALL.
            listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.ACTIVITIES_VIEW_ALL);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }

}
