/*
 * Holds the views of one campaign row and turns a tap on its outer linear layout into a callback
 * carrying the row's adapter position. The constructor looks up the child views once. A listener
 * set later through setOnClickListener receives the clicks, and no clicks are reported until one
 * is set.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;

public class CampaignViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView textCampaignName, textCampaignOwnerName, textCampaignDate;
    public ImageView imageCampaignIcon;
    private OnClickListener listener;

    /**
     * When isAverageHeight is true, the root view gets the padding_large dimension, in pixels, on
     * all four sides. Otherwise the padding from the layout is kept.
     */
    public CampaignViewHolder(View view, boolean isAverageHeight) {
        super(view);

        if (isAverageHeight) {
            int padding = view.getContext().getResources().getDimensionPixelSize(R.dimen.padding_large);
            view.setPadding(padding, padding, padding, padding);
        }

        textCampaignName = ButterKnife.findById(view, R.id.tv_campaign_name);
        textCampaignDate = ButterKnife.findById(view, R.id.tv_campaign_date);
        textCampaignOwnerName = ButterKnife.findById(view, R.id.tv_campaign_owner_name);
        imageCampaignIcon = ButterKnife.findById(view, R.id.iv_campaign);

        LinearLayout viewLinear= ButterKnife.findById(view, R.id.ll_item_campaign);
        viewLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition is read at tap time, so the listener can receive
        // RecyclerView.NO_POSITION (-1) while the item is being removed or changed.
        if (listener != null) {
            listener.onHolderClick(v, getAdapterPosition());
        }
    }

    public interface OnClickListener {
        public void onHolderClick(View view, int position);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
