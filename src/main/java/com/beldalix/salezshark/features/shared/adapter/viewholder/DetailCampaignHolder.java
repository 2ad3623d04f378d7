/*
 * Holds the campaigns section of a detail screen: a count label, an empty-state label, a loading
 * bar, a view-all control and a nested vertical list driven by its own CampaignAdapter. The
 * constructor builds the nested list completely, so callers only fill the adapter and toggle the
 * labels and the progress bar. Taps on the view-all control go to the listener together with this
 * holder's adapter position in the outer list.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder;

import android.support.v4.content.ContextCompat;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.shared.adapter.CampaignAdapter;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;

public class DetailCampaignHolder extends BaseViewHolder implements View.OnClickListener {
    public TextView noCampaignsTextView, campaignCountTextView;
    public ImageView textViewAll;
    public LinearLayout layout;
    public CampaignAdapter adapter;
    private OnClickListener listener;
    public ProgressBar progressBar;

    public DetailCampaignHolder(View view) {
        super(view);

        layout = ButterKnife.findById(view, R.id.ll_sent_campaign);
        progressBar = ButterKnife.findById(view, R.id.pb_loading);
        noCampaignsTextView = ButterKnife.findById(view, R.id.tv_ld_no_campaigns);
        campaignCountTextView = ButterKnife.findById(view, R.id.tv_ldc_count);
        textViewAll = ButterKnife.findById(view, R.id.tv_ld_campaign_view_all);
        textViewAll.setOnClickListener(this);

        RecyclerView campaignRecyclerView = ButterKnife.findById(view, R.id.rv_ld_sent_campaigns);
        // Each nested campaign row is separated from the next by the transparent divider drawable.
        campaignRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(view.getContext(), R.drawable.shape_divider_transparent)));
        RecyclerView.LayoutManager campaignLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        campaignRecyclerView.setLayoutManager(campaignLayoutManager);

        // The adapter is created once here and exposed as a public field, so code holding this
        // holder can load campaigns into it directly.
        adapter = new CampaignAdapter(view.getContext(), 2);
        campaignRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.CAMPAIGNS_VIEW_ALL);
        }
    }

    public interface OnClickListener {
        public void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
