/*
 * Binds the "more opportunities" section of a list row: a count label, an empty-state label, a
 * loading bar, a view-all control and a nested vertical list backed by a MoreOpportunityAdapter.
 * Other code fills the public fields. A tap on the view-all control goes to the registered
 * OnClickListener as the row position plus MORE_OPPORTUNITIES_VIEW_ALL.
 */
package com.beldalix.salezshark.features.opportunity.adapter.viewholder;

import android.support.v4.content.ContextCompat;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.opportunity.adapter.MoreOpportunityAdapter;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;

public class MoreOpportunityViewHolder extends BaseViewHolder implements View.OnClickListener {
    public TextView moreOpportunityCountTextView;
    public TextView noMoreOpportunitiesTextView;
    public ImageView textViewAll;
    public MoreOpportunityAdapter adapter;
    public RecyclerView moreOpportunitiesRecyclerView;
    public ProgressBar progressBar;
    /**
     * Set through setOnClickListener. onClick does nothing while it is null.
     */
    private OnClickListener listener;

    public MoreOpportunityViewHolder(View itemView) {
        super(itemView);
        noMoreOpportunitiesTextView = ButterKnife.findById(itemView, R.id.tv_od_no_more_opportunities);
        progressBar = ButterKnife.findById(itemView, R.id.pb_loading);
        moreOpportunityCountTextView = ButterKnife.findById(itemView, R.id.tv_more_opportunities_count);
        // View-all is the only control this holder makes clickable. There is no add control here.
        textViewAll = ButterKnife.findById(itemView, R.id.tv_od_more_opportunities_view_all);
        textViewAll.setOnClickListener(this);
        // The layout manager is separate per holder, since a LinearLayoutManager cannot be shared
        // between RecyclerViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        moreOpportunitiesRecyclerView = ButterKnife.findById(itemView, R.id.rv_od_more_opportunities);
        moreOpportunitiesRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_divider_transparent)));
        moreOpportunitiesRecyclerView.setLayoutManager(layoutManager);
        // One adapter per holder, kept in a public field so binding code can feed it data for the
        // current row.
        adapter = new MoreOpportunityAdapter(itemView.getContext(), 2);
        moreOpportunitiesRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Taps before a listener is registered are dropped.
        if (listener == null) {
            return;
        }
        // Only the view-all id is handled. Any other id matches no case and calls nothing. The
        // position may be NO_POSITION (-1) if the row is gone.
        switch (view.getId()) {
            case R.id.tv_od_more_opportunities_view_all:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.MORE_OPPORTUNITIES_VIEW_ALL);
                break;
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }
}
