/*
 * Backs a RecyclerView of contacts that the user can check or uncheck, and shows null entries as a
 * "load more" row. The checked state is stored on each ContactModel, so getContacts exposes the
 * live list for reading which contacts were selected. onBindViewHolder fills in the name, role and
 * image, copies the model's checked flag into the CheckBox, and installs a toggle handler that
 * flips the flag and redraws the whole list. replaceAll notifies the RecyclerView after swapping
 * the contents, but addMore does not.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public class AssociatedContactListAdapter extends BaseRecyclerViewAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    /**
     * Entries may be null, and a null entry is drawn as the loading row.
     */
    private ArrayList<ContactModel> contacts;
    private Context context;
    private OnItemClickListener listener;

    public AssociatedContactListAdapter(Context context) {
        this.context = context;
        contacts = new ArrayList<>();
    }

    /**
     * Appends without a notify call; the caller must notify the RecyclerView before the new rows
     * appear.
     */
    public void addMore(ArrayList<ContactModel> list) {
        contacts.addAll(list);
    }

    public ContactModel get(int position) {
        // Returns null for an empty list or a loading placeholder; an out-of-range position on a
        // non-empty list throws IndexOutOfBoundsException.
        return contacts.size() > 0 ? contacts.get(position) : null;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it affect the
     * displayed rows, and the caller sees the checked flags set here.
     */
    public ArrayList<ContactModel> getContacts() {
        return contacts;
    }

    @Override
    public int getItemCount() {
        // Every entry is shown, loading placeholders included; this adapter has no row cap.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return contacts.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        if (holder instanceof AssociatedContactViewHolder) {
            final ContactModel contact = contacts.get(position);
            final AssociatedContactViewHolder viewHolder = (AssociatedContactViewHolder) holder;

            final String NOT_AVAILABLE = context.getString(R.string.label_empty);

            viewHolder.name.setText(ContactUtils.fullName(contact, NOT_AVAILABLE));
            viewHolder.designation.setText(ContactUtils.role(contact, NOT_AVAILABLE));

            TextDrawable TEXT_DRAWABLE = ContactUtils.generateTextDrawable(contact, 48, 48);
            ImageLoaderUtils.loadImage(context, ContactUtils.imageUrl(contact), viewHolder.userIcon, TEXT_DRAWABLE);

            // Set on every bind so that a recycled CheckBox shows this contact's state and not the
            // state of the row it held before.
            viewHolder.checkBox.setChecked(contact.isChecked());
            // This listener replaces the one the holder's constructor set on the same CheckBox,
            // because a View keeps only one click listener.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the bound contact and writes through contacts.get(position), which was
                    // the same object at bind time; an unchecked contact becomes checked and a
                    // checked one becomes unchecked.
                    if (contact.isChecked()) {
                        contacts.get(position).setChecked(false);
                        viewHolder.checkBox.setChecked(false);
                    } else {
                        contacts.get(position).setChecked(true);
                        viewHolder.checkBox.setChecked(true);
                    }
                    // Rebinds every row so that each CheckBox matches its model after the toggle.
                    notifyDataSetChanged();
                }
            });
            // The holder calls this only from its own onClick, which its constructor attaches to
            // the CheckBox.
            viewHolder.setOnClickListener(new AssociatedContactViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onItemClick(AssociatedContactListAdapter.this, position);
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
                // Uses the existing-contact row layout, which contains the CheckBox that the
                // holder looks up.
                View v = LayoutInflater.from(context).inflate(R.layout.item_existing_contact_adapter, parent, false);
                return new AssociatedContactViewHolder(v);
            }
            case TYPE_LOADING: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                return new LoadingViewHolder(v);
            }
        }
        return null;
    }

    /**
     * Clears and refills the same list object, so a reference obtained from getContacts sees the
     * new contents.
     */
    public void replaceAll(ArrayList<ContactModel> list) {
        contacts.clear();
        contacts.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(AssociatedContactListAdapter adapter, int position);
    }

    public static class AssociatedContactViewHolder extends BaseViewHolder implements View.OnClickListener {

        private ImageView userIcon, ivPrimaryContact;

        private TextView name, ownerName, designation, createdDate, accountName;
        private CheckBox checkBox;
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
            checkBox = ButterKnife.findById(itemView, R.id.cb_exisiting_contact);
            ivPrimaryContact = ButterKnife.findById(itemView, R.id.iv_contact_primary);
            divider = ButterKnife.findById(itemView, R.id.view_divider);

            // Routes CheckBox taps to this holder's onClick until a bind installs its own listener
            // on the box.
            checkBox.setOnClickListener(this);
            // Looked up but given no listener, so taps on the body of the row are not passed on.
            linearLayout = ButterKnife.findById(itemView, R.id.ll_parent);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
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
