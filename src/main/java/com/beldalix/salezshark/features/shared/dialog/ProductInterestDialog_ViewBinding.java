/*
 * Looks up the search dialog's empty-message text, result list and progress spinner in the
 * inflated view and assigns them to its fields, then nulls them on unbind. A missing id or a wrong
 * view type makes the lookup fail at bind time, and the quoted field name in each call says which
 * field failed.
 */
package com.beldalix.salezshark.features.shared.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ProductInterestDialog_ViewBinding implements Unbinder {
  private ProductInterestDialog target;

  @UiThread
  public ProductInterestDialog_ViewBinding(ProductInterestDialog target, View source) {
    this.target = target;

    target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'noDataTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_products, "field 'recyclerView'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progress'", CircularProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductInterestDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as released, so any later unbind call throws
    // IllegalStateException.
    this.target = null;

    target.noDataTextView = null;
    target.recyclerView = null;
    target.progress = null;
  }
}
