/*
 * Binds one row's views when it is created and reports taps on the row's root layout to an
 * optional listener as the adapter position. The listener, not this holder, decides which item was
 * tapped. The text and image views stay public so the adapter can fill them.
 */
package com.beldalix.salezshark.features.dashboard.adapter.viewholder.marketing;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.shared.views.CircleImageView;

public class TopMarketingExecutiveViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Null until setOnClickListener is called, so taps before then are ignored.
     */
    private OnClickListener listener;

    public TextView campaignsCountTextView;

    public TextView topExecutiveNameTextView;

    public TextView leadGeneratedCountTextView;

    public CircleImageView topExecutiveImageView;

    public LinearLayout rootLinearLayout;

    public TopMarketingExecutiveViewHolder(View itemView) {
        super(itemView);
        campaignsCountTextView = ButterKnife.findById(itemView, R.id.tv_campaigns_count);
        topExecutiveNameTextView = ButterKnife.findById(itemView, R.id.tv_executive_name);
        leadGeneratedCountTextView = ButterKnife.findById(itemView, R.id.tv_lead_generated_count);
        topExecutiveImageView = ButterKnife.findById(itemView, R.id.civ_top_marketing_executive_image);
        rootLinearLayout = ButterKnife.findById(itemView, R.id.ll_item_top_marketing_executive_detail);
        // Only the root layout is made clickable here, so only taps on it reach onClick(View)
        // below.
        rootLinearLayout.setOnClickListener(this);
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is being
            // removed or a layout is pending, and that value is passed on unchecked.
            listener.onClick(getAdapterPosition());
        }
    }
}
