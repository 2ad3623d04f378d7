package com.beldalix.salezshark.features.shared.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of the paged lists: onLoadMore is called when the list is scrolled down to its
 * last row, onScrollStateIdle / onScrollStateDragging when the list stops or the user starts
 * dragging it. onScrollUp (from RecyclerAnimationScrollListener) gets the running scroll total.
 */
public abstract class RecyclerScrollListener extends RecyclerAnimationScrollListener {

    private LinearLayoutManager mLayoutManager;

    public RecyclerScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollStateIdle();
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            onScrollStateDragging();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only a downward scroll that shows the last row asks for the next page.
        if (dy > 0 && mLayoutManager.findLastVisibleItemPosition() >= mLayoutManager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();

    public void onScrollStateIdle() {
    }

    public void onScrollStateDragging() {
    }
}
