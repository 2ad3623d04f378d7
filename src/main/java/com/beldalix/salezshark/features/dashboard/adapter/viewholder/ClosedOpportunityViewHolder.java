/*
 * Holds the views of one closed opportunity row: opportunity name, owner name, amount, date and
 * owner image. The constructor looks up each view by id and makes the holder the click handler of
 * the root layout. A tap is reported as the holder's adapter position to the OnClickListener set
 * through setOnClickListener, and it is dropped while no listener is set.
 */
package com.beldalix.salezshark.features.dashboard.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.shared.views.CircleImageView;

public class ClosedOpportunityViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * LinearLayout
     */
    public LinearLayout rootLinearLayout;

    /**
     * CircleImageView
     */
    public CircleImageView oppOwnerImageView;

    /**
     * TextView
     */
    public TextView closedOppNameTextView;
    public TextView closedOppOwnerNameTextView;
    public TextView closedOppAmountTextView;
    public TextView closedOppDateTextView;


    /* Listener */
    private OnClickListener listener;


    public ClosedOpportunityViewHolder(View itemView) {
        super(itemView);

        closedOppDateTextView = ButterKnife.findById(itemView, R.id.tv_closed_opp_date);
        closedOppOwnerNameTextView = ButterKnife.findById(itemView, R.id.tv_closed_opp_owner_name);
        closedOppNameTextView = ButterKnife.findById(itemView, R.id.tv_closed_opp_name);
        oppOwnerImageView = ButterKnife.findById(itemView, R.id.civ_closed_opp_image);
        closedOppAmountTextView = ButterKnife.findById(itemView, R.id.tv_closed_opp_amount);

        rootLinearLayout = ButterKnife.findById(itemView, R.id.ll_item_closed_opp_detail);
        // The holder itself handles taps on the root layout, so setOnClickListener only swaps the
        // target the tap is sent to and can be called again on each bind.
        rootLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The position is read at tap time. It can be RecyclerView.NO_POSITION (-1) during
            // removal or layout, and it is passed on without a check.
            listener.onClick(getAdapterPosition());
        }
    }


    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the row position is passed, so the handler must look up the opportunity in its own
     * data.
     */
    public interface OnClickListener {
        void onClick(int position);
    }
}
