/*
 * Holds the views of one date cell in a RecyclerView list and reports taps on its date-range
 * layout to a single listener, passing the tapped View and the cell's adapter position. Until
 * setOnClickListener is called, taps are ignored.
 */
package com.beldalix.salezshark.features.activity.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;

public class ActivityDateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public LinearLayout itemLayout;
    public TextView textDate, textDay, textMonth;
    public ImageView imagePoint;
    /**
     * Public, so it can be assigned directly as well as through setOnClickListener; null means
     * clicks are dropped.
     */
    public OnClickListener listener;

    public ActivityDateViewHolder(View itemView) {
        super(itemView);
        textDay = ButterKnife.findById(itemView, R.id.tv_calendar_day);

        textDate = ButterKnife.findById(itemView, R.id.tv_calendar_date);
        textMonth = ButterKnife.findById(itemView, R.id.tv_calendar_month);
        imagePoint = ButterKnife.findById(itemView, R.id.iv_calendar_point);
        itemLayout = ButterKnife.findById(itemView, R.id.ll_item_date_range);

        // Only the date-range layout is wired, so taps elsewhere in the item view never reach the
        // listener.
        itemLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The position is read at click time, so it reflects later inserts or removals; it can
            // be RecyclerView.NO_POSITION (-1) while the item is being removed.
            listener.onHolderClick(v, getAdapterPosition());
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onHolderClick(View v, int position);
    }
}
