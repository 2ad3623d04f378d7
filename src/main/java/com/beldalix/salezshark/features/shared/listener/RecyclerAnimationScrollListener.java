/*
 * Keeps running totals of scroll offsets and passes the vertical total to one of two empty hooks,
 * chosen by the direction of each step, for subclasses to override.
 */
package com.beldalix.salezshark.features.shared.listener;

import android.support.v7.widget.RecyclerView;

public class RecyclerAnimationScrollListener extends RecyclerView.OnScrollListener {

    private int x;
    private int y;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        x += dx;
        y += dy;

        // A dy of 0, such as a purely horizontal step, counts as up. The hook receives the running
        // total, not this step's dy: starting from 0, steps of 30 then -10 give onScrollUp(30),
        // then onScrollDown(20).
        if (dy >= 0) {
            onScrollUp(y);
        } else {
            onScrollDown(y);
        }
    }

    public void onScrollUp(int totalDy) {
    }

    public void onScrollDown(int totalDy) {

    }
}
