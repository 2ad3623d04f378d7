/*
 * Keeps RecyclerView delegates in a sparse array keyed by integer view type. Delegates are added
 * under the first free key and can be removed by that key or by the delegate instance.
 */
package com.beldalix.salezshark.features.shared.adapter.delegate;

import android.support.v4.util.SparseArrayCompat;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class AdapterDelegateManager<T> {
    protected SparseArrayCompat<AdapterDelegate<T>> delegates = new SparseArrayCompat<>();

    /**
     * The search starts at the current count and steps up to the first unused key, so keys stay
     * unique after removals. With keys 0 and 2 (size 2), key 2 is taken, so the new delegate gets
     * key 3. Returns this for chaining.
     */
    public AdapterDelegateManager<T> addDelegate(AdapterDelegate<T> delegate) {
        int delegatePosition = delegates.size();
        while (delegates.indexOfKey(delegatePosition) >= 0) {
            delegatePosition++;
        }
        delegates.put(delegatePosition, delegate);

        return this;
    }

    public AdapterDelegateManager<T> removeDelegate(int viewType) {
        delegates.remove(viewType);

        return this;
    }


    /**
     * Removes only the first entry holding this delegate. If the delegate is absent, the array is
     * left unchanged.
     */
    public AdapterDelegateManager<T> removeDelegate(AdapterDelegate<T> delegate) {
        int index = delegates.indexOfValue(delegate);
        if (index >= 0) {
            delegates.removeAt(index);
        }

        return this;
    }


    public void onBindViewHolder(T model, int position, RecyclerView.ViewHolder holder) {
    }


    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }
}
