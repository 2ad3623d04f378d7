/*
 * Fills the two views of a checkbox pick-list row into its view holder by resource id, and clears
 * them again on unbind. ButterKnife.bind(this, itemView) in the holder's constructor reaches this
 * constructor, so both fields are set before the adapter binds data.
 */
package com.beldalix.salezshark.features.mytask.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class MyTasksFilterItemListAdapter$PickListWithCheckBoxViewHolder_ViewBinding implements Unbinder {
  private MyTasksFilterItemListAdapter.PickListWithCheckBoxViewHolder target;

  public MyTasksFilterItemListAdapter$PickListWithCheckBoxViewHolder_ViewBinding(MyTasksFilterItemListAdapter.PickListWithCheckBoxViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or the view is not of
    // the requested type; the quoted field name is what that error message reports.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_cpa_name, "field 'nameTextView'", TextView.class);
    target.nameCheckBox = Utils.findRequiredViewAsType(source, R.id.iv_cpa, "field 'nameCheckBox'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyTasksFilterItemListAdapter.PickListWithCheckBoxViewHolder target = this.target;
    // The first unbind nulls target, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.nameCheckBox = null;
  }
}
