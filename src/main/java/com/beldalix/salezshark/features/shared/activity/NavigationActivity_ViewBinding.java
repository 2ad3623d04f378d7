/*
 * Looks up the five NavigationActivity fields for the lead details and the start-navigation
 * button, and makes the close icon call the activity's onClose. Every lookup uses the
 * required-view helpers, so a missing id or a view of the wrong type fails while binding, not
 * later when the field is used. Unbind nulls the fields, removes the close listener, and may run
 * only once.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.views.CircleImageView;

@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public class NavigationActivity_ViewBinding implements Unbinder {

	private NavigationActivity target;

	// Only the close view is held here, and only so unbind can detach its listener; the activity
	// has no field for it.
	private View closeView;

	public NavigationActivity_ViewBinding(NavigationActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public NavigationActivity_ViewBinding(final NavigationActivity target, View source) {
		this.target = target;

		// The avatar view in the layout must be a CircleImageView, or this typed lookup fails.
		target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_navigation_lead_avatar, "field 'avatarImageView'", CircleImageView.class);
		target.leadNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_navigation_lead_name, "field 'leadNameTextView'", TextView.class);
		target.leadDesignationTextView = Utils.findRequiredViewAsType(source, R.id.tv_navigation_lead_designation, "field 'leadDesignationTextView'", TextView.class);
		target.leadCompanyTextView = Utils.findRequiredViewAsType(source, R.id.tv_navigation_lead_company, "field 'leadCompanyTextView'", TextView.class);
		target.startNavigation = Utils.findRequiredViewAsType(source, R.id.tv_start_navigation, "field 'startNavigation'", TextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.iv_navigation_close, "method 'onClose'");
		closeView = view;
		// The click ignores which view was tapped and always calls onClose.
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View clicked) {
				target.onClose();
			}
		});
	}

	public void unbind() {
		NavigationActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes a repeated unbind throw.
		this.target = null;

		target.avatarImageView = null;
		target.leadNameTextView = null;
		target.leadDesignationTextView = null;
		target.leadCompanyTextView = null;
		target.startNavigation = null;

		// Removing the listener stops a late tap from reaching an activity whose fields are
		// already null.
		closeView.setOnClickListener(null);
		closeView = null;
	}
}
