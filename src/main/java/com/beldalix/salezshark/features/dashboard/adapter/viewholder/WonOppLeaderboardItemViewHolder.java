/*
 * Holds the views of one won-opportunity leaderboard row: owner name, record count, amount and
 * owner image. Unlike the other holders here, it extends RecyclerView.ViewHolder directly and not
 * BaseViewHolder, so it cannot be returned where a BaseViewHolder is expected. Taps on the root
 * layout are reported as the adapter position to the listener set through setOnClickListener.
 */
package com.beldalix.salezshark.features.dashboard.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.views.CircleImageView;

public class WonOppLeaderboardItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    /**
     * LinearLayout
     */
    public LinearLayout rootLinearLayout;

    /**
     * TextView
     */
    public TextView oppOwnerNameTextView;
    public TextView oppRecordCountTextView;
    public TextView oppAmountTextView;

    /**
     * CircleImageView
     */
    public CircleImageView oppOwnerImage;


    /* Listener */
    private OnClickListener listener;


    public WonOppLeaderboardItemViewHolder(View itemView) {
        super(itemView);

        oppOwnerNameTextView = ButterKnife.findById(itemView, R.id.tv_opp_owner_name);
        oppRecordCountTextView = ButterKnife.findById(itemView, R.id.tv_record_count);
        oppOwnerImage = ButterKnife.findById(itemView, R.id.civ_won_opp_leaderboard_image);
        oppAmountTextView = ButterKnife.findById(itemView, R.id.tv_opp_amount);

        rootLinearLayout = ButterKnife.findById(itemView, R.id.ll_item_won_opp_leaderboard_detail);
        // Only the root layout is registered, so taps reach the listener only where they land on
        // that layout.
        rootLinearLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // When no listener is set, taps are ignored.
        if (listener != null) {
            // The position may be RecyclerView.NO_POSITION (-1) while the row is being removed.
            listener.onClick(getAdapterPosition());
        }
    }


    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
