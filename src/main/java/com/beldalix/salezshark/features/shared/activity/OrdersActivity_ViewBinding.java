/*
 * Attaches OrdersActivity's order list and no-orders text to their layout views, and detaches them
 * on unbind. The one-argument constructor roots the lookups in the activity's decor view. Unbind
 * may be called once; a second call throws IllegalStateException.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public class OrdersActivity_ViewBinding implements Unbinder {

	private OrdersActivity target;

	public OrdersActivity_ViewBinding(OrdersActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public OrdersActivity_ViewBinding(OrdersActivity target, View source) {
		this.target = target;

		// Both lookups are required, so the activity_orders layout must contain these ids with
		// these view types.
		target.orderRecyclerView = Utils.findRequiredViewAsType(source, R.id.order_associated_recycler, "field 'orderRecyclerView'", RecyclerView.class);
		target.noOrderTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_orders, "field 'noOrderTextView'", TextView.class);
	}

	public void unbind() {
		OrdersActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.orderRecyclerView = null;
		target.noOrderTextView = null;
	}
}
