/*
 * Wires the activity's four text fields and its two click targets to views found under a root
 * view, and sends both clicks to the activity's onClick through DebouncingOnClickListener, which
 * drops rapid repeat taps. unbind undoes all of this in the same order: it clears the fields, then
 * removes the listeners.
 */
package com.beldalix.salezshark.features.phonesync.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class CreateAccountWithPhoneContactActivity_ViewBinding implements Unbinder {
	private CreateAccountWithPhoneContactActivity target;

	private View view7f09013b;
	private View view7f09004f;

	public CreateAccountWithPhoneContactActivity_ViewBinding(CreateAccountWithPhoneContactActivity target) {
		// Uses the window's decor view as the root, so every bound id must exist somewhere in the
		// activity's layout.
		this(target, target.getWindow().getDecorView());
	}

	public CreateAccountWithPhoneContactActivity_ViewBinding(final CreateAccountWithPhoneContactActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws if the id is absent or the view is not an EditText, naming
		// the field in the message.
		target.accountNameEditText = Utils.findRequiredViewAsType(source, R.id.et_account_name, "field 'accountNameEditText'", EditText.class);
		target.mobileEditText = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mobileEditText'", EditText.class);
		target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneEditText'", EditText.class);
		target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'emailEditText'", EditText.class);
		view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
		view7f09013b = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = Utils.findRequiredView(source, R.id.btn_add_account, "method 'onClick'");
		view7f09004f = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		CreateAccountWithPhoneContactActivity target = this.target;
		// A second unbind call throws, because target is nulled by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.accountNameEditText = null;
		target.mobileEditText = null;
		target.phoneEditText = null;
		target.emailEditText = null;

		// Removing the listeners stops the views from keeping the activity reachable through the
		// click closures.
		view7f09013b.setOnClickListener(null);
		view7f09013b = null;
		view7f09004f.setOnClickListener(null);
		view7f09004f = null;
	}
}
