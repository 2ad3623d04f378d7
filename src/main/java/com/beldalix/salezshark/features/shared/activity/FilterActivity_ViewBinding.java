/*
 * Binds FilterActivity's content layout and routes clicks on the clear and clear-all views to the
 * activity's single onClick handler. Both listeners pass the clicked view through, so onClick must
 * tell them apart by view id. Unbind detaches both listeners and drops every reference, and it may
 * run only once.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public class FilterActivity_ViewBinding implements Unbinder {

	private FilterActivity target;

	// These views are kept only so unbind can remove their click listeners.
	private View clearView;
	private View clearAllView;

	public FilterActivity_ViewBinding(FilterActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public FilterActivity_ViewBinding(final FilterActivity target, View source) {
		this.target = target;

		target.contentLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_filter_content, "field 'contentLinearLayout'", LinearLayout.class);
		View view;
		view = Utils.findRequiredView(source, R.id.tv_filter_clear, "method 'onClick'");
		clearView = view;
		// The debouncing listener drops rapid repeat taps before forwarding the click to the
		// activity.
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_filter_clear_all, "method 'onClick'");
		clearAllView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
	}

	public void unbind() {
		FilterActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Nulling target first makes a second unbind fail the null check instead of touching views
		// already released.
		this.target = null;

		target.contentLinearLayout = null;

		clearView.setOnClickListener(null);
		clearView = null;
		clearAllView.setOnClickListener(null);
		clearAllView = null;
	}
}
