/*
 * Holds the views of a list row that shows a contact count, an add-contact label, an empty-list
 * label, a nested contact list, a progress bar and a view-all icon. Taps on the add and view-all
 * controls go to an owner-supplied listener along with the row's adapter position. The constructor
 * lets ButterKnife fill the view fields, then attaches a vertical list backed by its own
 * AccountPhoneContactsAdapter. Callers supply the list's data through the public adapter field.
 */
package com.beldalix.salezshark.features.account.adapter.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.account.adapter.AccountPhoneContactsAdapter;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;

public class AccountDetailPhoneContactViewHolder extends BaseViewHolder {

    public TextView countTextView;
    public TextView addContactTextView;
    public TextView noPhoneContactTextView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ImageView viewAllImageView;

    public AccountPhoneContactsAdapter adapter;

    private OnClickListener listener;

    public AccountDetailPhoneContactViewHolder(View itemView) {
        super(itemView);

        // This must run first because it fills recyclerView and the other view fields, which are
        // still null before this call.
        ButterKnife.bind(this, itemView);

        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        adapter = new AccountPhoneContactsAdapter(itemView.getContext(), 2);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Ids other than the two handled here are ignored, and nothing is sent while no listener is
     * set. The position may be RecyclerView.NO_POSITION if the row is being removed.
     */
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.tv_idpc_add_contact:
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.PHONE_CONTACT_ADD);
                    break;
                case R.id.iv_idpc_view_all:
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.PHONE_CONTACT_VIEW_ALL);
                    break;
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }
}
