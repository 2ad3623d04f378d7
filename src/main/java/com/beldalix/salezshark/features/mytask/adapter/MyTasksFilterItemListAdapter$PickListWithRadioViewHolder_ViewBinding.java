/*
 * Puts the single RadioButton of a radio pick-list row into its view holder by resource id, and
 * nulls it again on unbind. The holder's constructor calls ButterKnife.bind before attaching its
 * checked-change listener, which therefore finds the button already set.
 */
package com.beldalix.salezshark.features.mytask.adapter;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class MyTasksFilterItemListAdapter$PickListWithRadioViewHolder_ViewBinding implements Unbinder {
  private MyTasksFilterItemListAdapter.PickListWithRadioViewHolder target;

  public MyTasksFilterItemListAdapter$PickListWithRadioViewHolder_ViewBinding(MyTasksFilterItemListAdapter.PickListWithRadioViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout lacks this id or holds a different view type there.
    target.nameRadioButton = Utils.findRequiredViewAsType(source, R.id.item_radio_picker_name, "field 'nameRadioButton'", RadioButton.class);
  }

  @Override
  public void unbind() {
    MyTasksFilterItemListAdapter.PickListWithRadioViewHolder target = this.target;
    // A repeated unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameRadioButton = null;
  }
}
