/*
 * Wires ExistingContactsActivity's recycler list and its no-contacts text to their layout views,
 * and clears both fields again on unbind. Both lookups happen in the constructor, and unbind may
 * run only once.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public class ExistingContactsActivity_ViewBinding implements Unbinder {

	private ExistingContactsActivity target;

	public ExistingContactsActivity_ViewBinding(ExistingContactsActivity target) {
		// Uses the window's decor view as the lookup root, so the activity's content view must
		// already be set before this constructor runs.
		this(target, target.getWindow().getDecorView());
	}

	public ExistingContactsActivity_ViewBinding(ExistingContactsActivity target, View source) {
		this.target = target;

		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_existing_contacts, "field 'recyclerView'", RecyclerView.class);
		target.noContactTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_contacts, "field 'noContactTextView'", TextView.class);
	}

	public void unbind() {
		ExistingContactsActivity target = this.target;
		// Clearing target before the fields makes any later unbind hit this null check and throw.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
		target.noContactTextView = null;
	}
}
