/*
 * Adapter that shows a list of marketing dashboard models as rows with campaign count, lead count,
 * owner name and an avatar. The caller fills the adapter through replaceAll, which empties and
 * refills the adapter's own list. onCreateViewHolder inflates the one row layout, and
 * onBindViewHolder fills it from the model at that position. A row tap goes from the view holder's
 * callback to the listener set by setOnTopExecutiveClickListener, tagged TOP_MARKETING_EXECUTIVE.
 * That listener must be set before any row can be tapped, because the bound callback calls it
 * without a check.
 */
package com.beldalix.salezshark.features.dashboard.adapter.marketing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.amulyakhare.textdrawable.TextDrawable;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.dashboard.adapter.viewholder.marketing.TopMarketingExecutiveViewHolder;
import com.beldalix.salezshark.features.dashboard.model.MarketingDashboardModel;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class TopTenMarketingExecutiveAdapter extends BaseRecyclerViewAdapter {

    /* Interfaces */
    private OnTopTenMarketingExecutiveClickListener listener;

    /* Variables */
    private Context context;
    /**
     * Created empty in the constructor and only changed in place by replaceAll, so the reference
     * stays the same for the adapter's lifetime.
     */
    private ArrayList<MarketingDashboardModel> topMarketingExecutive;


    /*===================================================================
    *                           Constructor
    *==================================================================*/

    public TopTenMarketingExecutiveAdapter(Context context) {
        this.context = context;
        this.topMarketingExecutive = new ArrayList<>();
    }


    /*===================================================================
     *                           Overridden Methods
     *==================================================================*/

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // The position comes from the RecyclerView and stays below getItemCount, so this lookup
        // stays in range of the current list.
        MarketingDashboardModel item = topMarketingExecutive.get(position);

        // onCreateViewHolder only creates TopMarketingExecutiveViewHolder, so every bound row
        // passes this check.
        if (holder instanceof TopMarketingExecutiveViewHolder) {

            TopMarketingExecutiveViewHolder itemHolder = (TopMarketingExecutiveViewHolder) holder;

            itemHolder.campaignsCountTextView.setText(item.getCampaignCount().toString());
            itemHolder.leadGeneratedCountTextView.setText(item.getLeadCount().toString());
            itemHolder.topExecutiveNameTextView.setText(item.getLeadOwnerName());


            // Only a null URL takes the fallback branch; an empty string is still handed to the
            // image loader.
            if (item.getUserImageUrl() != null) {
                ImageLoaderUtils.loadImage(context, item.getUserImageUrl(), itemHolder.topExecutiveImageView);
            } else {
                // No image: show a 32x32 drawable with the user's initials instead
                TextDrawable.IConfigBuilder builder = TextDrawable.builder().beginConfig();
                builder.height(32);
                builder.width(32);
                // Initials are upper-cased, so "ab" becomes "AB". The colour is drawn at random
                // from the Material palette on each bind, so a row that is bound again may show a
                // different colour.
                TextDrawable drawable = builder.endConfig().buildRound(String.valueOf(item.getUserNameInitials()).toUpperCase(), ColorGenerator.MATERIAL.getRandomColor());
                ImageLoaderUtils.loadImage(context, null, itemHolder.topExecutiveImageView, drawable);
            }

            // A new callback is set on each bind. It reports the holder's adapter position at tap
            // time rather than the position it was bound with, so the reported index follows later
            // moves.
            itemHolder.setOnClickListener(new TopMarketingExecutiveViewHolder.OnClickListener() {
                @Override
                public void onClick(int adapterPosition) {
                    listener.onTopExecutiveClick(TopTenMarketingExecutiveAdapter.this, adapterPosition, ClickedOn.TOP_MARKETING_EXECUTIVE);
                }
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false gives the row its layout params, while the
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_top_ten_marketing_executives, parent, false);
        return new TopMarketingExecutiveViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.topMarketingExecutive == null ? 0 : this.topMarketingExecutive.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type is used, so every position shares one holder type and layout.
        return 0;
    }


    /*===================================================================
     *                           Public Methods
     *==================================================================*/

    public MarketingDashboardModel get(int position) {
        // Returns null when the list is empty; otherwise the position must be in range or
        // ArrayList.get throws.
        return (topMarketingExecutive.size() > 0) ? topMarketingExecutive.get(position) : null;
    }

    /**
     * The list is cleared and refilled in place, so the caller's list object is not kept. A null
     * argument makes addAll throw after the old rows are already cleared.
     */
    public void replaceAll(ArrayList<MarketingDashboardModel> modelList) {
        this.topMarketingExecutive.clear();
        this.topMarketingExecutive.addAll(modelList);
    }


    /*===================================================================
     *                           Listener Methods
     *==================================================================*/

    public void setOnTopExecutiveClickListener(OnTopTenMarketingExecutiveClickListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter is passed back so the handler can call get(position) on it to read the tapped
     * model.
     */
    public interface OnTopTenMarketingExecutiveClickListener {
        void onTopExecutiveClick(TopTenMarketingExecutiveAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }
}
