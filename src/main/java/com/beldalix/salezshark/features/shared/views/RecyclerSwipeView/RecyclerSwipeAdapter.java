package com.beldalix.salezshark.features.shared.views.RecyclerSwipeView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adapter for lists whose rows are {@link SwipeLayout}s. A row handed back for reuse is closed,
 * so it does not show up already swiped open for another item.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The id of the SwipeLayout inside the row at the given position.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * Reloads every row (the list's data was replaced).
     */
    public void notifyDatasetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        View swipeView = holder.itemView.findViewById(getSwipeLayoutResourceId(holder.getLayoutPosition()));
        if (swipeView instanceof SwipeLayout) {
            ((SwipeLayout) swipeView).close(false);
        }
    }
}
