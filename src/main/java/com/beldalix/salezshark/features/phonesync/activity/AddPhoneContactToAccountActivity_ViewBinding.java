/*
 * Finds the activity's views in its layout, assigns them to its fields and routes clicks on the
 * clear icon, the add button and the map search icon to its onClick through debouncing listeners.
 * unbind reverses this by nulling the fields and removing the listeners; a second call to unbind
 * throws.
 */
package com.beldalix.salezshark.features.phonesync.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class AddPhoneContactToAccountActivity_ViewBinding implements Unbinder {
    private AddPhoneContactToAccountActivity target;

    /**
     * The three clickable views are kept so unbind can remove their listeners after the activity's
     * fields are nulled.
     */
    private View view2131296521;

    private View view2131296335;

    private View view2131296571;

    /**
     * Binds against the window's decor view, so every id must be present in the activity's
     * content.
     */
    public AddPhoneContactToAccountActivity_ViewBinding(AddPhoneContactToAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddPhoneContactToAccountActivity_ViewBinding(final AddPhoneContactToAccountActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent, so a layout missing any of these views
        // breaks binding.
        view = Utils.findRequiredView(source, R.id.iv_clear_search, "field 'clearSearchImageView' and method 'onClick'");
        target.clearSearchImageView = Utils.castView(view, R.id.iv_clear_search, "field 'clearSearchImageView'", ImageView.class);
        view2131296521 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_account, "field 'addAccountButton' and method 'onClick'");
        target.addAccountButton = Utils.castView(view, R.id.btn_add_account, "field 'addAccountButton'", Button.class);
        view2131296335 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The search box and the list are bound without click handlers.
        target.searchEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_search, "field 'searchMap' and method 'onClick'");
        target.searchMap = Utils.castView(view, R.id.iv_search, "field 'searchMap'", ImageView.class);
        view2131296571 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_accounts, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AddPhoneContactToAccountActivity target = this.target;
        // target doubles as a bound flag: it is cleared first, so repeated calls are rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clearSearchImageView = null;
        target.addAccountButton = null;
        target.searchEditText = null;
        target.searchMap = null;
        target.recyclerView = null;

        view2131296521.setOnClickListener(null);
        view2131296521 = null;
        view2131296335.setOnClickListener(null);
        view2131296335 = null;
        view2131296571.setOnClickListener(null);
        view2131296571 = null;
    }
}
