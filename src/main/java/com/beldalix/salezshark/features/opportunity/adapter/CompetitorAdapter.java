/*
 * Shows a list of competitor records in a RecyclerView, with an optional cap on how many rows are
 * shown and a trailing loading row for paging. The data lives in one ArrayList, and a null entry
 * in it marks the loading row, which getItemViewType maps to the loading type and
 * onCreateViewHolder inflates as a LoadingViewHolder. showLoadMore appends that null and remembers
 * its index, and hideLoadMore takes it out again, so the two are used as a pair. Row clicks go
 * from CompetitorViewHolder through a callback set on each bind to the adapter's
 * OnItemClickListener, carrying the row's current adapter position.
 */
package com.beldalix.salezshark.features.opportunity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.models.CompetitorModel;

import java.util.ArrayList;

public class CompetitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private Context context;
    private ArrayList<CompetitorModel> competitors;
    /**
     * A value of -1 means no cap, and any value above -1 limits getItemCount.
     */
    private int totalItemToShow = -1;
    private OnItemClickListener listener;
    /**
     * Holds the index of the null placeholder added by showLoadMore, or -1 when no loading row is
     * present.
     */
    private int loadMorePosition = -1;
    /**
     * This flag is only stored here and reported by isLoadMoreDisabled, because nothing in the
     * adapter itself reads it.
     */
    private boolean disableLoadMore;


    public CompetitorAdapter(Context context) {
        this(context, -1);
    }

    public CompetitorAdapter(Context context, int totalItemToShow) {
        this.context = context;
        this.totalItemToShow = totalItemToShow;
        this.competitors = new ArrayList<>();
    }

    /**
     * Appends without notifying the RecyclerView, so the new rows show only after the adapter is
     * notified elsewhere; remove and replaceAll work the same way.
     */
    public void addMore(ArrayList<CompetitorModel> competitors) {
        this.competitors.addAll(competitors);
    }

    public void disableLoadMore(boolean disable) {
        disableLoadMore = disable;
    }

    public CompetitorModel get(int position) {
        // An empty list yields null instead of an index error, while a non-empty list is indexed
        // directly.
        return competitors.size() > 0 ? competitors.get(position) : null;
    }

    public ArrayList<CompetitorModel> getCompetitors() {
        return competitors;
    }

    @Override
    public int getItemCount() {
        // The count is capped only when a limit is set and exceeded: with a limit of 3 and 5 items
        // it returns 3, and with -1 it returns all 5.
        return competitors == null ? 0 : totalItemToShow > -1 && competitors.size() > totalItemToShow ? totalItemToShow : competitors.size();
    }

    @Override
    public int getItemViewType(int position) {
        return competitors.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    public void hideLoadMore() {
        // The bounds check skips removal if the list was replaced or shrunk since showLoadMore,
        // and in that case loadMorePosition keeps its value.
        if (loadMorePosition > -1 && loadMorePosition < competitors.size()) {
            competitors.remove(loadMorePosition);
            notifyItemRemoved(this.loadMorePosition);
            this.loadMorePosition = -1;
        }
    }

    public boolean isLoadMore() {
        return loadMorePosition > -1;
    }

    public boolean isLoadMoreDisabled() {
        return disableLoadMore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CompetitorViewHolder) {

            CompetitorModel competitor = competitors.get(position);
            CompetitorViewHolder competitorViewHolder = (CompetitorViewHolder) holder;

            competitorViewHolder.competitorOwnerName.setText(competitor.getOwnerName()
                    .getDefaultValue());
            competitorViewHolder.competitorName.setText(competitor.getCompetitorName()
                    .getDefaultValue());
            competitorViewHolder.date.setText(competitor.getCreatedDate()
                    .getDefaultValue());

            // A new callback is set on every bind, and it reports the position at click time, not
            // the one bound here.
            competitorViewHolder.setOnClickListener(new CompetitorViewHolder.OnClickListener() {
                @Override
                public void onClick(int pos) {
                    if (listener != null) listener.onItemClick(CompetitorAdapter.this, pos);
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_ITEM:
                // attachToRoot is false, so the parent supplies layout params while RecyclerView
                // attaches the view itself.
                View competitorItem = LayoutInflater.from(context).inflate(R.layout
                        .item_competitor_adapter, parent, false);
                holder = new CompetitorViewHolder(competitorItem);
                break;

            case TYPE_LOADING:
                View loadingItem = LayoutInflater.from(context).inflate(R.layout.item_load_more,
                        parent, false);
                holder = new LoadingViewHolder(loadingItem);
                break;
        }

        return holder;
    }

    public void remove(int position) {
        competitors.remove(position);
    }

    public void replaceAll(ArrayList<CompetitorModel> items) {
        // A null list leaves the current items untouched.
        if (items == null) return;
        competitors.clear();
        competitors.addAll(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showLoadMore() {
        // getItemViewType turns this null entry into the loading row; with 4 items it lands at
        // index 4.
        competitors.add(null);
        loadMorePosition = competitors.size() - 1;
        notifyItemInserted(loadMorePosition);
    }


    public interface OnItemClickListener {
        void onItemClick(CompetitorAdapter adapter, int position);
    }

    public static class CompetitorViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private TextView competitorOwnerName, date, competitorName;

        private ImageView competitorImage;

        private OnClickListener listener;

        private LinearLayout linearLayout;

        public CompetitorViewHolder(View itemView) {
            super(itemView);

            competitorOwnerName = ButterKnife.findById(itemView, R.id.tv_competitor_owner);
            date = ButterKnife.findById(itemView, R.id.tv_competitor_date);
            competitorName = ButterKnife.findById(itemView, R.id.tv_competitor_name);
            competitorImage = ButterKnife.findById(itemView, R.id.civ_competitor_image);
            linearLayout = ButterKnife.findById(itemView, R.id.ll_competitor_parent);

            linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reflects pending changes and can be RecyclerView.NO_POSITION for
            // a row that is being removed.
            if (listener != null) listener.onClick(getAdapterPosition());
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnClickListener {
            void onClick(int position);
        }
    }

}
