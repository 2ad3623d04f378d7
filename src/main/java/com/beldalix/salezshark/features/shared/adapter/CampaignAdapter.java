/*
 * Feeds a RecyclerView with campaign rows that show each campaign's date, title and owner name,
 * plus an optional spinner row for paging. Null entries in the backing list act as the spinner:
 * showLoadMore appends one, getItemViewType maps it to TYPE_LOADING, and hideLoadMore removes it
 * by its remembered index. Name search works on a snapshot. startFilter copies the list on first
 * use, filters that copy on each query and writes the result back into the same list, and an empty
 * query restores the snapshot. An optional cap limits how many rows are reported.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.adapter.viewholder.CampaignViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.models.CampaignModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.RecyclerSwipeAdapter;
import com.beldalix.salezshark.utils.AppUtils;

import java.util.ArrayList;

public class CampaignAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    /**
     * View type for a campaign row; TYPE_LOADING is used for the null placeholder entry.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    private Context context;
    private ArrayList<CampaignModel> campaigns;
    private OnItemClickListener listener;

    /**
     * Index of the null placeholder added by showLoadMore, or -1 when none is shown.
     */
    private int loadMorePosition;
    /**
     * Only stored for callers, who read it through isLoadMoreDisabled; the adapter itself does not
     * act on it.
     */
    private boolean disableLoadMore;
    /**
     * Upper bound on reported rows, where -1 means no cap; only the int constructor sets a real
     * cap.
     */
    private int totalItemToShow;
    private boolean addPadding;

    /**
     * Snapshot of the full list taken when a search starts, or null when no search is active.
     */
    private ArrayList<CampaignModel> original;

    public CampaignAdapter(Context context, boolean addPadding) {
        this(context, new ArrayList<CampaignModel>(), addPadding);
    }

    public CampaignAdapter(Context context, int totalItemToShow) {
        this(context, new ArrayList<CampaignModel>(), totalItemToShow, false);
    }

    public CampaignAdapter(Context context, ArrayList<CampaignModel> list, boolean addPadding) {
        this(context, list, -1, addPadding);
    }

    /**
     * Keeps the given list by reference, so later replaceAll, addMore and filter calls change the
     * caller's list too.
     */
    private CampaignAdapter(Context context, ArrayList<CampaignModel> list, int totalItemToShow, boolean addPadding) {
        this.loadMorePosition = -1;
        this.context = context;
        this.campaigns = list;
        this.addPadding = addPadding;
        this.totalItemToShow = totalItemToShow;
    }

    /**
     * Keeps campaigns whose CommonUtils.fullName text contains the keyword, ignoring case; for
     * keyword "al", names "Alice" and "Sally" match and "Bob" does not.
     */
    private ArrayList<CampaignModel> getFilteredList(ArrayList<CampaignModel> list, String keyword) {
        ArrayList<CampaignModel> results = new ArrayList<>();
        for (CampaignModel campaign : list) {
            String name = CommonUtils.fullName(campaign, "");
            if (name.toLowerCase().contains(keyword.toLowerCase())) {
                results.add(campaign);
            }
        }
        return results;
    }

    private void setFilter(ArrayList<CampaignModel> list) {
        replaceAll(list);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh afterwards.
     */
    public void addMore(ArrayList<CampaignModel> list) {
        campaigns.addAll(list);
    }

    public void disableLoadMore(boolean disableLoadMore) {
        this.disableLoadMore = disableLoadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_ITEM:
                return new CampaignViewHolder(inflater.inflate(
                        R.layout.item_campaign_adapter, parent, false), addPadding);
            case TYPE_LOADING:
                return new LoadingViewHolder(inflater.inflate(R.layout.item_load_more, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CampaignViewHolder) {
            CampaignViewHolder campaignViewHolder = (CampaignViewHolder) holder;
            // The position only reaches getItemCount()-1, so a capped list is never read past its
            // cap.
            CampaignModel campaign = campaigns.get(position);
            String empty = context.getString(R.string.label_empty);
            campaignViewHolder.textCampaignDate.setText(CommonUtils.date(campaign, empty));
            campaignViewHolder.textCampaignName.setText(CommonUtils.title(campaign, empty));
            campaignViewHolder.textCampaignOwnerName.setText(CommonUtils.fullName(campaign, ""));

            // Forwards the position the holder reports at click time, not the position captured at
            // bind time.
            campaignViewHolder.setOnClickListener(new CampaignViewHolder.OnClickListener() {
                @Override
                public void onHolderClick(View v, int position) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        if (campaigns == null) return 0;
        // With a cap of 3 and 5 campaigns this reports 3; with 2 campaigns it reports 2.
        if (totalItemToShow > -1 && campaigns.size() > totalItemToShow) return totalItemToShow;
        return campaigns.size();
    }

    @Override
    public int getItemViewType(int position) {
        return campaigns.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    public void hideLoadMore() {
        // The bounds check keeps the removal from running when the list has been shortened, for
        // example by replaceAll, since the placeholder was added.
        if (this.loadMorePosition > -1 && this.loadMorePosition < campaigns.size()) {
            this.campaigns.remove(this.loadMorePosition);
            notifyItemRemoved(this.loadMorePosition);
            this.loadMorePosition = -1;
        }
    }

    public boolean isLoadMore() {
        return this.loadMorePosition > -1;
    }

    public boolean isLoadMoreDisabled() {
        return disableLoadMore;
    }

    /**
     * Changes the list without notifying; setFilter adds the notify for search results.
     */
    public void replaceAll(ArrayList<CampaignModel> list) {
        this.campaigns.clear();
        this.campaigns.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showLoadMore() {
        // The null entry is the spinner row, and its index is the last slot.
        this.campaigns.add(null);
        this.loadMorePosition = campaigns.size() - 1;
        notifyItemInserted(this.loadMorePosition);
    }

    public void startFilter(String query) {
        // The first call with no snapshot copies the current list, so later queries filter the
        // full set rather than the previous result.
        if (original == null) {
            original = new ArrayList<>(campaigns.size());
            AppUtils.copy(campaigns, original);
        }
        ArrayList<CampaignModel> list;
        if (!TextUtils.isEmpty(query)) {
            list = getFilteredList(original, query);
        } else {
            // An empty or null query restores the snapshot and clears it, so the next query takes
            // a fresh snapshot.
            list = new ArrayList<>();
            AppUtils.copy(original, list);
            original = null;
        }
        setFilter(list);
    }

    public CampaignModel getCampaign(int position) {
        return campaigns.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
