/*
 * Lists phone contacts for picking, with a check mark on each row and an optional cap on how many
 * rows are shown. Selection state lives on each PhoneContactModel, not in the adapter, so
 * getSelectedContacts and clearSelections read and write the models. A tap goes from the binding's
 * click listener to PhoneBookViewHolder.onClick, then to the listener set on each bind, then to
 * the OnPhoneClickListener set by setListener, which receives this adapter and the position.
 */
package com.beldalix.salezshark.features.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;

import java.util.ArrayList;
import java.util.List;

public class AccountPhoneContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PhoneContactModel> contacts;
    private Context context;
    private OnPhoneClickListener listener;
    /**
     * Most rows getItemCount will report; -1, left by the one-argument constructor, means no cap.
     */
    private int totalItemToShow = -1;

    public AccountPhoneContactsAdapter(Context context) {
        this.context = context;
        contacts = new ArrayList<>();
    }

    public AccountPhoneContactsAdapter(Context context, int totalItemToShow) {
        this.context = context;
        contacts = new ArrayList<>();
        this.totalItemToShow = totalItemToShow;
    }

    /**
     * No change notification is sent, so the caller has to notify the RecyclerView.
     */
    public void replaceAll(List<PhoneContactModel> contactList) {
        this.contacts.clear();
        this.contacts.addAll(contactList);
    }

    public ArrayList<PhoneContactModel> getSelectedContacts() {
        ArrayList<PhoneContactModel> contacts = new ArrayList<>();
        for (PhoneContactModel contact : this.contacts) {
            // Header entries are skipped even when they are marked selected.
            if (!contact.isHeader() && contact.isSelected()) contacts.add(contact);
        }
        return contacts;
    }

    public void clearSelections() {
        for (PhoneContactModel contact : contacts) {
            contact.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public PhoneContactModel getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public int getItemCount() {
        // With a cap of 3, ten contacts show 3 rows and two contacts show 2. A cap of 0 shows no
        // rows, and any negative cap shows every contact.
        if (contacts == null) return 0;
        else return (totalItemToShow > -1 && contacts.size() > totalItemToShow) ? totalItemToShow : contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PhoneContactModel item = contacts.get(position);

        if (holder instanceof PhoneBookViewHolder) {
            PhoneBookViewHolder viewHolder = (PhoneBookViewHolder) holder;
            StringBuilder builder = new StringBuilder();
            // The name is the first name plus a space, then the last name. With only a first name
            // the text keeps a trailing space, and with neither name it is empty.
            if (!TextUtils.isEmpty(item.getFirstName()))
                builder.append(item.getFirstName()).append(" ");
            if (!TextUtils.isEmpty(item.getLastName()))
                builder.append(item.getLastName());

            viewHolder.textContactName.setText(builder.toString());
            viewHolder.contactEmailTextView.setText(item.getEmail());

            // The check-mark view's selected state follows the model's selected flag.
            viewHolder.checkBox.setSelected(item.isSelected());

            viewHolder.setOnClickListener(new PhoneBookViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    // The adapter is passed along with the position, so the listener can look the
                    // contact up through getItem.
                    if (listener != null) listener.onClick(AccountPhoneContactsAdapter.this, position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every row gets the same layout and holder, so the instanceof
        // check in onBindViewHolder always holds.
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_contact_adapter, parent, false);
        return new PhoneBookViewHolder(view);
    }

    public interface OnPhoneClickListener {
        void onClick(AccountPhoneContactsAdapter adapter, int position);
    }

    static class PhoneBookViewHolder extends RecyclerView.ViewHolder {
        private OnClickListener listener;
        TextView textContactName;
        TextView contactEmailTextView;
        ImageView checkBox;

        PhoneBookViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Called by the view binding's click listener on the row container; passes on the holder's
         * current adapter position.
         */
        public void onClick(View view) {
            if (listener != null) listener.onClick(getAdapterPosition());
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        public interface OnClickListener {
            void onClick(int position);
        }
    }

    public void setListener(OnPhoneClickListener listener) {
        this.listener = listener;
    }
}
