/*
 * Holds the views of one active sales person row: name, converted lead count, opportunity count
 * and image. The constructor looks up each view by id in the inflated row and registers itself as
 * the click handler of the root layout. A tap is turned into the holder's adapter position and
 * passed to the OnClickListener set through setOnClickListener.
 */
package com.beldalix.salezshark.features.dashboard.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.shared.views.CircleImageView;

public class ActiveSalesPersonItemViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * LinearLayout
     */
    public LinearLayout rootLinearLayout;

    /**
     * TextView
     */
    public TextView salesPersonNameTextView;
    public TextView leadConvertedCountTextView;
    public TextView opportunityCountTextView;

    /**
     * CircleImageView
     */
    public CircleImageView salesPersonImage;


    /* Listener */
    private OnClickListener listener;


    public ActiveSalesPersonItemViewHolder(View itemView) {
        super(itemView);

        salesPersonNameTextView = ButterKnife.findById(itemView, R.id.tv_active_sales_person_name);
        leadConvertedCountTextView = ButterKnife.findById(itemView, R.id.tv_lead_converted_count);
        salesPersonImage = ButterKnife.findById(itemView, R.id.civ_active_sales_person_image);
        opportunityCountTextView = ButterKnife.findById(itemView, R.id.tv_opp_count);

        rootLinearLayout = ButterKnife.findById(itemView, R.id.ll_item_active_sales_person_detail);
        // Only the root layout is registered, so a tap counts only where it lands on that layout
        // and not on a child that handles clicks itself.
        rootLinearLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Taps that happen before a listener is set are dropped.
        if (listener != null) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
            // removed or laid out. It is passed on unchanged, so handlers should check for it.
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
