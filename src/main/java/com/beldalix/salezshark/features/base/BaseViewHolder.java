package com.beldalix.salezshark.features.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Common type of the view holders of the BaseRecyclerViewAdapter adapters, so one adapter can mix
 * holders of different rows.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
