/*
 * Binds the radio holder's nameRadioButton to the item_radio_picker_name view at construction and
 * clears that field in unbind.
 */
package com.beldalix.salezshark.features.dashboard.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class DashboardFilterItemListAdapter$PickListWithRadioViewHolder_ViewBinding
    implements Unbinder {
  private DashboardFilterItemListAdapter.PickListWithRadioViewHolder target;

  @UiThread public DashboardFilterItemListAdapter$PickListWithRadioViewHolder_ViewBinding(
      DashboardFilterItemListAdapter.PickListWithRadioViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the inflated layout lacks this id, so the holder cannot
    // exist with a null nameRadioButton.
    target.nameRadioButton = Utils.findRequiredViewAsType(source, R.id.item_radio_picker_name, "field 'nameRadioButton'", RadioButton.class);
  }

  @Override
  @CallSuper public void unbind() {
    DashboardFilterItemListAdapter.PickListWithRadioViewHolder target = this.target;
    // After the first unbind target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameRadioButton = null;
  }
}
