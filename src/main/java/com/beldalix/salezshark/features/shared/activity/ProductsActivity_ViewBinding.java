/*
 * Connects ProductsActivity's two view fields to views in its layout by id when
 * ButterKnife.bind(this) runs, and nulls those fields again on unbind.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class ProductsActivity_ViewBinding implements Unbinder {
  private ProductsActivity target;

  public ProductsActivity_ViewBinding(ProductsActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ProductsActivity_ViewBinding(ProductsActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type; the quoted field name is used in
    // that error message.
    target.productRecyclerView = Utils.findRequiredViewAsType(source, R.id.product_associated_recycler, "field 'productRecyclerView'", RecyclerView.class);
    target.noProductTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_products, "field 'noProductTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductsActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productRecyclerView = null;
    target.noProductTextView = null;
  }
}
