/*
 * Backs a RecyclerView of contacts that can be capped to a fixed number of rows, and shows each
 * null entry in the list as a "load more" row. getItemViewType chooses the row kind by whether the
 * entry is null. onCreateViewHolder inflates the matching layout, and onBindViewHolder either
 * fills in the contact fields or starts the progress bar. A tap on a row goes from the holder's
 * parent layout to the holder's OnClickListener, then to the adapter's OnItemClickListener along
 * with the adapter position. addMore and replaceAll change the list without notifying the
 * RecyclerView, so callers must trigger the refresh themselves.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.utils.ContactUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class AssociatedContactAdapter extends BaseRecyclerViewAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    /**
     * Entries may be null, and a null entry is drawn as the loading row rather than as a contact.
     */
    private ArrayList<ContactModel> contacts;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Row cap applied by getItemCount; any negative value, such as -1, shows every entry.
     */
    private int totalItemToShow;

    public AssociatedContactAdapter(Context context, int totalItemToShow) {
        this.context = context;
        this.totalItemToShow = totalItemToShow;
        contacts = new ArrayList<>();
    }

    /**
     * Appends without a notify call, so new rows appear only after the caller notifies the
     * RecyclerView.
     */
    public void addMore(ArrayList<ContactModel> list) {
        contacts.addAll(list);
    }

    /**
     * Returns null when the list is empty or when the entry is a loading placeholder; an
     * out-of-range position on a non-empty list throws IndexOutOfBoundsException.
     */
    public ContactModel get(int position) {
        return contacts.size() > 0 ? contacts.get(position) : null;
    }

    // A non-negative totalItemToShow caps the number of rows shown
    @Override
    public int getItemCount() {
        // For example, 10 contacts with totalItemToShow 3 give 3 rows and with -1 give 10 rows,
        // while 2 contacts with a cap of 3 give 2 rows; a cap of 0 shows nothing.
        return contacts == null ? 0 : totalItemToShow > -1 && contacts.size() > totalItemToShow ? totalItemToShow : contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return contacts.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof AssociatedContactViewHolder) {
            ContactModel contact = contacts.get(position);
            AssociatedContactViewHolder viewHolder = (AssociatedContactViewHolder) holder;

            // Fallback text that each ContactUtils accessor is given for a field that is missing.
            final String NOT_AVAILABLE = context.getString(R.string.label_empty);

            viewHolder.name.setText(ContactUtils.fullName(contact, NOT_AVAILABLE));
            viewHolder.designation.setText(ContactUtils.role(contact, NOT_AVAILABLE));
            viewHolder.accountName.setText(ContactUtils.accountName(contact, NOT_AVAILABLE));
            viewHolder.ownerName.setText(ContactUtils.owner(contact, NOT_AVAILABLE));
            viewHolder.createdDate.setText(ContactUtils.createdDate(contact, NOT_AVAILABLE));

            // A 48 by 48 TextDrawable built from the contact, passed to the image loader together
            // with the contact's image URL and the target view.
            TextDrawable TEXT_DRAWABLE = ContactUtils.generateTextDrawable(contact, 48, 48);
            ImageLoaderUtils.loadImage(context, ContactUtils.imageUrl(contact), viewHolder.userIcon, TEXT_DRAWABLE);

            // Each bind replaces this listener, so a recycled holder reports through the current
            // adapter listener; the position passed on is the holder's adapter position at tap
            // time, not the position at bind time.
            viewHolder.setOnClickListener(new AssociatedContactViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onItemClick(AssociatedContactAdapter.this, position);
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_associated_contact_adapter, parent, false);
                return new AssociatedContactViewHolder(v);
            }
            case TYPE_LOADING: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                return new LoadingViewHolder(v);
            }
        }
        // Reached only for a view type other than the two that getItemViewType produces.
        return null;
    }

    /**
     * Swaps the contents in place and keeps the same list object; like addMore, it does not
     * notify.
     */
    public void replaceAll(ArrayList<ContactModel> list) {
        contacts.clear();
        contacts.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(AssociatedContactAdapter adapter, int position);
    }

    /**
     * Looks up the row's views once for each inflated layout, so a bind only sets text and images.
     */
    public static class AssociatedContactViewHolder extends BaseViewHolder implements View.OnClickListener {

        private ImageView userIcon, ivPrimaryContact;

        private TextView name, ownerName, designation, createdDate, accountName;

        private View divider;
        private LinearLayout linearLayout;

        private OnClickListener listener;

        public AssociatedContactViewHolder(View itemView) {
            super(itemView);

            userIcon = ButterKnife.findById(itemView, R.id.civ_contact_image);
            name = ButterKnife.findById(itemView, R.id.tv_contact_name);
            ownerName = ButterKnife.findById(itemView, R.id.tv_contact_owner);
            designation = ButterKnife.findById(itemView, R.id.tv_contact_designation);
            createdDate = ButterKnife.findById(itemView, R.id.tv_contact_created_date);
            accountName = ButterKnife.findById(itemView, R.id.tv_contact_account_name);
            ivPrimaryContact = ButterKnife.findById(itemView, R.id.iv_contact_primary);
            divider = ButterKnife.findById(itemView, R.id.view_divider);

            linearLayout = ButterKnife.findById(itemView, R.id.ll_parent);
            // Only the parent layout receives taps; the image and text views have no listener of
            // their own.
            linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder no
                // longer has an adapter position, and that value is passed on unchanged.
                listener.onClick(getAdapterPosition());
            }
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnClickListener {
            void onClick(int position);
        }
    }
}
