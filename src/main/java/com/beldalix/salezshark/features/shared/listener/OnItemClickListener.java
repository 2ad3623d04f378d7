package com.beldalix.salezshark.features.shared.listener;

import android.view.View;

/**
 * Listener for item clicks
 */
public interface OnItemClickListener {
    /**
     * Called when an item is clicked
     * @param view : clicked view
     * @param position : position for clicked item
     */
    void onItemClick(View view, int position);
}
