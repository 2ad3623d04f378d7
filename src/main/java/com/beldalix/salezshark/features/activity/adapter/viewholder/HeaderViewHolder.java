/*
 * Holds the single name text view of a header row; it registers no click listener, so header rows
 * do nothing when tapped through this holder.
 */
package com.beldalix.salezshark.features.activity.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView nameTextView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        nameTextView = ButterKnife.findById(itemView, R.id.tv_hta_name);
    }
}
