/*
 * Holds the opportunities section of a detail screen: a count, empty-state text, a loading bar, a
 * nested opportunity list and two actions, view all and new opportunity. Both actions call this
 * holder's onClick, which converts the tapped view id into a ClickedOn value and sends it to one
 * listener along with the holder's position in the outer list. The nested list gets its manager
 * and AssociatedOpportunityAdapter in the constructor, and the adapter stays public so outside
 * code can supply the rows.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder;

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
import com.beldalix.salezshark.features.shared.adapter.AssociatedOpportunityAdapter;

public class DetailOpportunityHolder extends BaseViewHolder implements View.OnClickListener {
    public TextView countTextView, noOpportunityTextView, newOpportunityTextView;
    public ImageView viewAllImageView;
    public AssociatedOpportunityAdapter adapter;
    private OnClickListener listener;
    public RecyclerView opportunityRecyclerView;
    public ProgressBar progressBar;

    public DetailOpportunityHolder(View view) {
        super(view);

        progressBar = ButterKnife.findById(view, R.id.pb_loading);
        noOpportunityTextView = ButterKnife.findById(view, R.id.tv_do_no_opportunity);

        newOpportunityTextView = ButterKnife.findById(view, R.id.tv_do_new_opportunity);
        newOpportunityTextView.setOnClickListener(this);

        viewAllImageView = ButterKnife.findById(view, R.id.iv_do_view_all);
        viewAllImageView.setOnClickListener(this);

        countTextView = ButterKnife.findById(view, R.id.tv_do_count);

        opportunityRecyclerView = ButterKnife.findById(view, R.id.rv_do_opportunity);
        // The one-argument LinearLayoutManager stacks opportunity rows vertically, in normal
        // order.
        RecyclerView.LayoutManager opportunityLayoutManager = new LinearLayoutManager(view.getContext());
        opportunityRecyclerView.setLayoutManager(opportunityLayoutManager);

        adapter = new AssociatedOpportunityAdapter(view.getContext(), 2);
        opportunityRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // iv_do_view_all maps to OPPORTUNITY_VIEW_ALL and tv_do_new_opportunity maps to
            // OPPORTUNITY_NEW. The count and empty-state labels have no listener, so they never
            // reach this method.
            switch (v.getId()) {
                case R.id.iv_do_view_all: {
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.OPPORTUNITY_VIEW_ALL);
                    break;
                }
                case R.id.tv_do_new_opportunity: {
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.OPPORTUNITY_NEW);
                    break;
                }
            }
        }
    }

    public interface OnClickListener {
        public void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }

    /**
     * Replaces any earlier listener. Null silences both actions.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
