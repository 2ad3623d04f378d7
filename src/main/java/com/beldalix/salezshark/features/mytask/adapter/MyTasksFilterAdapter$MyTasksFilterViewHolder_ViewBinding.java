/*
 * Binds MyTasksFilterViewHolder's nameTextView to the tv_filter_name view on construction, failing
 * if that view is missing or is not a TextView. unbind releases the holder and nulls the field.
 */
package com.beldalix.salezshark.features.mytask.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class MyTasksFilterAdapter$MyTasksFilterViewHolder_ViewBinding implements Unbinder {
    private MyTasksFilterAdapter.MyTasksFilterViewHolder target;

    public MyTasksFilterAdapter$MyTasksFilterViewHolder_ViewBinding(MyTasksFilterAdapter.MyTasksFilterViewHolder target, View source) {
        this.target = target;
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_filter_name, "field 'nameTextView'", TextView.class);
    }

    public void unbind() {
        MyTasksFilterAdapter.MyTasksFilterViewHolder target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.nameTextView = null;
    }
}
