/*
 * Binds a multi-select pick-list row's label and check image to the holder's fields, then clears
 * them again. The constructor looks up each view by id in the source view and casts it to the
 * expected type. ButterKnife's required-view lookup fails if an id is absent. unbind may run only
 * once for each binding.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class PickListAdapter$PickListWithCheckBoxViewHolder_ViewBinding implements Unbinder {

    private PickListAdapter.PickListWithCheckBoxViewHolder target;

    public PickListAdapter$PickListWithCheckBoxViewHolder_ViewBinding(PickListAdapter.PickListWithCheckBoxViewHolder target,
                                                                      View source) {
        this.target = target;
        target.nameTextView =
                Utils
                        .findRequiredViewAsType(source,
                                R.id.tv_cpa_name, "field 'nameTextView'",
                                TextView.class);
        target.nameCheckBox =
                Utils
                        .findRequiredViewAsType(source,
                                R.id.iv_cpa, "field 'nameCheckBox'",
                                ImageView.class);
    }

    @Override
    public void unbind() {
        PickListAdapter.PickListWithCheckBoxViewHolder target = this.target;
        // A second call finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.nameTextView = null;
        target.nameCheckBox = null;
    }
}
