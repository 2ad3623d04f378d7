/*
 * Finds each view of the phone-contact row by resource id and stores it in the holder's public
 * fields. It also routes clicks on the add-contact and view-all views to the holder's onClick. The
 * constructor does every lookup at once and fails fast if a required view is absent. unbind undoes
 * this by dropping the field references and click listeners, and it may be called only once.
 */
package com.beldalix.salezshark.features.account.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class AccountDetailPhoneContactViewHolder_ViewBinding implements Unbinder {
    private AccountDetailPhoneContactViewHolder target;

    /**
     * Kept so unbind can remove the listeners it installed; each holds the same view as the
     * matching holder field.
     */
    private View addContactClickView;
    private View viewAllClickView;

    public AccountDetailPhoneContactViewHolder_ViewBinding(final AccountDetailPhoneContactViewHolder target, View source) {
        this.target = target;

        target.countTextView = Utils.findRequiredViewAsType(source, R.id.tv_idpc_count, "field 'countTextView'", TextView.class);
        addContactClickView = Utils.findRequiredView(source, R.id.tv_idpc_add_contact, "field 'addContactTextView' and method 'onClick'");
        // Looks up the id on the found view itself, so it yields that same view cast to TextView.
        target.addContactTextView = Utils.findOptionalViewAsType(addContactClickView, R.id.tv_idpc_add_contact, "field 'addContactTextView'", TextView.class);
        // Debouncing drops any click that arrives before the main thread runs its next posted task
        // after the first, so a double tap reaches onClick once.
        addContactClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.noPhoneContactTextView = Utils.findRequiredViewAsType(source, R.id.tv_idpc_no_contacts, "field 'noPhoneContactTextView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_idpc_contacts, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'progressBar'", ProgressBar.class);
        viewAllClickView = Utils.findRequiredView(source, R.id.iv_idpc_view_all, "field 'viewAllImageView' and method 'onClick'");
        target.viewAllImageView = Utils.findOptionalViewAsType(viewAllClickView, R.id.iv_idpc_view_all, "field 'viewAllImageView'", ImageView.class);
        viewAllClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        AccountDetailPhoneContactViewHolder target = this.target;
        // A second unbind throws, because target was cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.countTextView = null;
        target.addContactTextView = null;
        target.noPhoneContactTextView = null;
        target.recyclerView = null;
        target.progressBar = null;
        target.viewAllImageView = null;

        // Removing the listener breaks the view's reference to the holder through the anonymous
        // listener.
        addContactClickView.setOnClickListener(null);
        addContactClickView = null;
        viewAllClickView.setOnClickListener(null);
        viewAllClickView = null;
    }
}
