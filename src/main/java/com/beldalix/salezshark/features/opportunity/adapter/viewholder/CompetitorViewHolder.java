/*
 * Binds the competitor section of a list row: a count label, an empty-state label, a loading bar,
 * a view-all control and a nested vertical list backed by its own CompetitorAdapter. Other code
 * fills the public fields and registers an OnClickListener. Taps on the view-all or add controls
 * become a row position plus a ClickedOn value, which is passed to that listener.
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
import com.beldalix.salezshark.features.opportunity.adapter.CompetitorAdapter;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;

public class CompetitorViewHolder extends BaseViewHolder implements View.OnClickListener {
    public TextView competitorCountTextView;
    public TextView noCompetitorsTextView;
    public ImageView textViewAll;
    public RecyclerView competitorRecyclerView;
    public CompetitorAdapter adapter;
    public ProgressBar progressBar;
    /**
     * Null until setOnClickListener is called. While it is null, onClick drops every tap.
     */
    private OnClickListener listener;

    public CompetitorViewHolder(View itemView) {
        super(itemView);
        // The add control is wired to this holder but starts GONE. The ADD_COMPETITORS branch of
        // onClick can only be reached by a tap after something makes this view visible again.
        TextView addCompetitor = ButterKnife.findById(itemView, R.id.tv_competitor_add);
        addCompetitor.setOnClickListener(this);
        addCompetitor.setVisibility(View.GONE);
        noCompetitorsTextView = ButterKnife.findById(itemView, R.id.tv_no_competitors);
        progressBar = ButterKnife.findById(itemView, R.id.pb_loading);
        competitorCountTextView = ButterKnife.findById(itemView, R.id.tv_competitor_count);
        textViewAll = ButterKnife.findById(itemView, R.id.tv_competitor_view_all);
        textViewAll.setOnClickListener(this);
        // Each holder builds its own layout manager, because one LinearLayoutManager can be
        // attached to only one RecyclerView. The list runs top to bottom, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        competitorRecyclerView = ButterKnife.findById(itemView, R.id.rv_competitors);
        // The divider decoration uses the shape_divider_transparent drawable between rows of the
        // nested list.
        competitorRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_divider_transparent)));
        competitorRecyclerView.setLayoutManager(layoutManager);
        // The adapter is created once per holder. Binding code reaches it through the public field
        // when the row is rebound.
        adapter = new CompetitorAdapter(itemView.getContext(), 2);
        competitorRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before a listener is registered are ignored instead of failing.
        if (listener == null) {
            return;
        }
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was removed or is
        // not laid out yet. That value is forwarded as is, so the listener must handle -1.
        switch (view.getId()) {
            case R.id.tv_competitor_view_all:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.COMPETITORS_VIEW_ALL);
                break;

            case R.id.tv_competitor_add:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.ADD_COMPETITORS);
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
