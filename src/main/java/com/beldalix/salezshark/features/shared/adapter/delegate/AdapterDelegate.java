/*
 * Contract for one view type in a RecyclerView list. It decides whether it handles a position,
 * then creates and binds that holder.
 */
package com.beldalix.salezshark.features.shared.adapter.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface AdapterDelegate<T> {

    boolean isForViewType(T items, int position);
    void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder);
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);
}
