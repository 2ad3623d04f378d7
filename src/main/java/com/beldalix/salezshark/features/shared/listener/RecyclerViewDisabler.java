/*
 * Blocks touch input on the RecyclerView it is added to by intercepting every event and then
 * ignoring it.
 */
package com.beldalix.salezshark.features.shared.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Returning true sends each gesture to onTouchEvent, which does nothing, so items never
        // receive touches.
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent (boolean b) {

    }
}
