/*
 * Puts the filter row's name text view into a FilterAdapter.FilterViewHolder and takes it out
 * again. The constructor fills the holder's field from the row view, and unbind clears both
 * references.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class FilterAdapter$FilterViewHolder_ViewBinding implements Unbinder {
    private FilterAdapter.FilterViewHolder target;

    public FilterAdapter$FilterViewHolder_ViewBinding(FilterAdapter.FilterViewHolder target, View source) {
        this.target = target;

        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_filter_name, "field 'nameTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        FilterAdapter.FilterViewHolder target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTextView = null;
    }
}
