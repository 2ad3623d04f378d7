/*
 * Backs a RecyclerView list of phone-book contacts in which header rows and contact rows share one
 * flat list, each PhoneContactModel flagged as header or not. replaceAll loads the same model
 * objects into a master list and a displayed list. The SearchFilter from getFilter narrows a
 * snapshot of the master list on a worker thread, and publishResults swaps the result into the
 * displayed list on the UI thread, recording the search text that onBindViewHolder bolds in
 * emails. Selection lives on the models themselves, so the select and query methods read and
 * change the displayed rows. The magic sort flag switches filtering and grouping from names and
 * email domains to the header field.
 */
package com.beldalix.salezshark.features.phonesync.adapter;

import android.support.v4.content.ContextCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;
import com.beldalix.salezshark.utils.StringUtils;
import com.beldalix.salezshark.utils.TextDrawableUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Row order and type both come from filteredContacts: getItemViewType, getItemCount and
 * onBindViewHolder all index it, so it must hold every row, headers included, in display order.
 */
public class PhoneContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type ids; onCreateViewHolder inflates the header layout only for HEADER and the contact
     * layout for any other value.
     */
    private static final int HEADER = 0;
    private static final int ITEM = 1;

    private Context context;
    /**
     * Master list with every row, headers included; each new filter snapshots it and getContacts
     * copies it.
     */
    private ArrayList<PhoneContactModel> contacts;
    /**
     * Rows currently shown. It holds the same model objects as contacts, so selection changes made
     * through it are also seen through contacts.
     */
    private ArrayList<PhoneContactModel> filteredContacts;
    private OnPhoneClickListener listener;
    /**
     * Lowercased, trimmed search text from the last published filter, or null when the search was
     * empty.
     */
    private String searchedText;
    /**
     * True after a non-empty search; email highlighting happens only then.
     */
    private boolean filterEnabled;
    /**
     * Volatile because performFiltering reads it on the filter's worker thread while
     * toggleMagicSort writes it from the caller's thread. Toggling does not refilter; the next
     * filter run picks it up.
     */
    private volatile boolean magicSortEnabled;

    public PhoneContactsAdapter(Context context) {
        this.context = context;
        contacts = new ArrayList<>();
        filteredContacts = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType != HEADER) {

            View phoneBookItem = LayoutInflater.from(context).inflate(R.layout.item_phone_book, parent, false);
            return new PhoneBookViewHolder(phoneBookItem);

        } else {

            View itemHeader = LayoutInflater.from(context).inflate(R.layout.item_phone_book_company_header, parent, false);
            return new HeaderViewHolder(itemHeader);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both row kinds read their model from the same position; the holder type, chosen by
        // getItemViewType, decides which fields are used.
        final PhoneContactModel contact = filteredContacts.get(position);

        if (holder instanceof PhoneBookViewHolder) {

            final PhoneBookViewHolder phoneBookViewHolder = (PhoneBookViewHolder) holder;
            StringBuilder nameStringBuilder = new StringBuilder();

            // The name is the first name plus a space, then the last name, so a contact with only
            // a first name shows it with a trailing space; the filter builds the same string.
            if (!TextUtils.isEmpty(contact.getFirstName())) {
                nameStringBuilder.append(contact.getFirstName()).append(" ");
            }

            if (!TextUtils.isEmpty(contact.getLastName())) {
                nameStringBuilder.append(contact.getLastName());
            }

            phoneBookViewHolder.textContactName.setText(nameStringBuilder.toString());

            // Holders are recycled, so every branch here sets both text and visibility, replacing
            // whatever a previous row left behind.
            if (!TextUtils.isEmpty(contact.getEmail()) && filterEnabled) {

                // searchedText is lowercased, so the email is lowercased before this contains()
                // check. The spans below are then found case-insensitively.
                if (searchedText != null && contact.getEmail().toLowerCase().contains(searchedText)) {

                    // Highlight every occurrence of the searched text in the email
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(contact.getEmail());
                    Pattern pattern = Pattern.compile(Pattern.quote(searchedText), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(contact.getEmail());

                    while (matcher.find()) {
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)),
                                matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                                matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    phoneBookViewHolder.contactEmailTextView.setText(spannableString);

                } else {
                    phoneBookViewHolder.contactEmailTextView.setText(contact.getEmail());

                }

                phoneBookViewHolder.contactEmailTextView.setVisibility(View.VISIBLE);

            } else {
                // Cleared as well as hidden, so a recycled row never keeps a former contact's
                // email.
                phoneBookViewHolder.contactEmailTextView.setText(null);
                phoneBookViewHolder.contactEmailTextView.setVisibility(View.GONE);
            }

            // Only not-synced and error rows show the selection box. Any other value shows the
            // synced label instead.
            if (contact.getSyncStatus() == PhoneContactModel.SyncStatus.NOT_SYNCED
                    || contact.getSyncStatus() == PhoneContactModel.SyncStatus.ERROR) {

                phoneBookViewHolder.syncedTextView.setVisibility(View.GONE);
                phoneBookViewHolder.checkBox.setVisibility(View.VISIBLE);

                // The box is an ImageView, so selection is shown through its selected view state
                // rather than a checked state.
                if (contact.isSelected()) {
                    phoneBookViewHolder.checkBox.setSelected(true);
                } else {
                    phoneBookViewHolder.checkBox.setSelected(false);
                }

            } else {

                phoneBookViewHolder.syncedTextView.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(contact.getModuleType())) {
                    phoneBookViewHolder.syncedTextView.setText(StringUtils.capsFirstCharacter(contact.getModuleType()));
                } else {
                    phoneBookViewHolder.syncedTextView.setText(R.string.label_synced);
                }

                phoneBookViewHolder.checkBox.setVisibility(View.GONE);
            }

            // A fresh listener is set on each bind because the holder may now show another row;
            // the position comes from the holder at click time, not from this bind.
            phoneBookViewHolder.setOnClickListener(new PhoneBookViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(PhoneContactsAdapter.this, position);
                    }
                }
            });

            TextDrawable textDrawable = TextDrawableUtils.generateTextDrawable(contact.getHeader(), contact.getLastName(), 56, 56);

            // The contact id must parse as a decimal long, or Long.parseLong throws
            // NumberFormatException and the bind fails. The text drawable is handed to
            // ImageLoaderUtils together with this photo URI.
            String imageUrl = AppUtils.getContactImageUri(Long.parseLong(contact.getContactId())).toString();
            ImageLoaderUtils.loadImage(context, imageUrl, phoneBookViewHolder.imageViewContact, textDrawable);

        } else if (holder instanceof HeaderViewHolder) {

            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.nameTextView.setText(StringUtils.capsFirstCharacter(contact.getHeader()));

            if (contact.isDisableSelectAll()) {

                headerViewHolder.selectAllCheckBox.setVisibility(View.GONE);

            } else {

                headerViewHolder.selectAllCheckBox.setVisibility(View.VISIBLE);
                // The old listener is removed first; otherwise setChecked on a recycled box would
                // call the previous row's listener and report a select-all for the wrong header.
                headerViewHolder.selectAllCheckBox.setOnCheckedChangeListener(null);

                if (contact.isSelected()) {
                    headerViewHolder.selectAllCheckBox.setChecked(true);
                } else {
                    headerViewHolder.selectAllCheckBox.setChecked(false);
                }

                // Captures this bind's contact, so a change reports the header of the row now
                // shown.
                headerViewHolder.selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (listener != null) {
                            listener.onSelectAllClick(PhoneContactsAdapter.this,
                                    contact.getHeader(),
                                    isChecked);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (filteredContacts.get(position).isHeader()) {
            return HEADER;
        } else {
            return ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return (filteredContacts == null) ? 0 : filteredContacts.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter over a copy of contacts as it is now, so rows loaded by a
        // later replaceAll are searched only through a filter obtained afterwards.
        return new SearchFilter(PhoneContactsAdapter.this, contacts);
    }

    /**
     * Clears only displayed rows, headers included; rows hidden by the current search keep their
     * selection.
     */
    public void clearSelections() {

        for (PhoneContactModel contactModel : filteredContacts) {
            contactModel.setSelected(false);
        }

        notifyDataSetChanged();
    }

    public void selectAllByHeader(String header) {

        // The size check only skips the loop; notifyDataSetChanged runs either way.
        if (filteredContacts.size() > 0) {

            for (PhoneContactModel contactModel : filteredContacts) {

                String domain = StringUtils.getDomain(contactModel.getEmail());

                // && binds tighter than ||, so a row matches when its email domain from
                // StringUtils.getDomain equals header ignoring case, or when its own header does.
                // Header rows with that header match too, so the header row is selected along with
                // its contacts. header must not be null once any row has a domain.
                if (domain != null && header.equalsIgnoreCase(domain) ||
                        (!TextUtils.isEmpty(contactModel.getHeader()) &&
                                contactModel.getHeader().equalsIgnoreCase(header))) {
                    contactModel.setSelected(true);
                }
            }
        }

        notifyDataSetChanged();
    }

    public void deSelectAllByHeader(String header) {

        for (PhoneContactModel contactModel : filteredContacts) {

            String domain = StringUtils.getDomain(contactModel.getEmail());


            // Same match as selectAllByHeader, so the header row is cleared along with its
            // contacts.
            if (domain != null && header.equalsIgnoreCase(domain) ||
                    (!TextUtils.isEmpty(contactModel.getHeader()) &&
                            contactModel.getHeader().equalsIgnoreCase(header))) {
                contactModel.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Copies references into both lists, so both share the models and later changes to the
     * argument list do not reach the adapter. It does not notify; the view refreshes on a later
     * notify call or filter run.
     */
    public void replaceAll(ArrayList<PhoneContactModel> contacts) {

        this.contacts.clear();
        this.contacts.addAll(contacts);

        filteredContacts.clear();
        filteredContacts.addAll(contacts);
    }

    /**
     * Shallow copy of the full list, headers and filtered-out rows included; changing the returned
     * list leaves the adapter alone, but the models are the adapter's own.
     */
    public ArrayList<PhoneContactModel> getContacts() {

        ArrayList<PhoneContactModel> contacts = new ArrayList<>();
        contacts.addAll(this.contacts);

        return contacts;
    }

    /**
     * Reads the displayed list, so rows hidden by the search are left out.
     */
    public ArrayList<PhoneContactModel> getContactsWithoutHeader() {

        ArrayList<PhoneContactModel> contacts = new ArrayList<PhoneContactModel>();

        for (PhoneContactModel contactModel : filteredContacts) {
            if (!contactModel.isHeader()) {
                contacts.add(contactModel);
            }
        }
        return contacts;
    }

    /**
     * Like isAnySelected, this looks only at displayed non-header rows; selected rows hidden by a
     * search are not returned.
     */
    public ArrayList<PhoneContactModel> getSelectedContacts() {

        ArrayList<PhoneContactModel> selectedContacts = new ArrayList<>();

        for (PhoneContactModel contactModel : filteredContacts) {
            if (!contactModel.isHeader() && contactModel.isSelected()) {
                selectedContacts.add(contactModel);
            }
        }

        return selectedContacts;
    }

    public PhoneContactModel getItem(int position) {
        return filteredContacts.get(position);
    }

    public boolean isAnySelected() {

        for (PhoneContactModel contactModel : filteredContacts) {
            if (!contactModel.isHeader() && contactModel.isSelected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when the selected not-synced contacts fall into more than one group. The group
     * is the header with magic sort on, else the email domain, with domainless contacts grouped as
     * "other contacts". Example: selections headed "acme" and "globex" give two groups and true;
     * two under "acme" give false. The HashSet compares group names case-sensitively.
     */
    public boolean disableCreateContacts() {

        boolean disableCreate = false;

        ArrayList<PhoneContactModel> selectedContacts = getSelectedContacts();
        Set<String> headers = new HashSet<>();

        for (PhoneContactModel model : selectedContacts) {

            // Selected contacts with the error status are not counted toward the groups.
            if (model.getSyncStatus() == PhoneContactModel.SyncStatus.NOT_SYNCED) {

                String headerName;
                if (magicSortEnabled) {
                    headerName = model.getHeader();
                } else {
                    String domain = StringUtils.getDomain(model.getEmail());
                    headerName = domain != null ? domain : "other contacts";
                }

                headers.add(headerName);
            }
        }

        if (headers.size() > 1) {
            disableCreate = true;
        }

        return disableCreate;
    }

    public void toggleMagicSort() {
        magicSortEnabled = !magicSortEnabled;
    }

    public boolean isMagicSortEnabled() {
        return magicSortEnabled;
    }

    public void setListener(OnPhoneClickListener listener) {
        this.listener = listener;
    }

    /**
     * onClick carries the holder's adapter position at tap time; onSelectAllClick carries the
     * header row's header as companyName.
     */
    public interface OnPhoneClickListener {

        void onClick(PhoneContactsAdapter adapter, int position);

        void onFilterFinished();

        void onSelectAllClick(PhoneContactsAdapter adapter, String companyName, boolean isChecked);
    }

    /**
     * Static holder that knows nothing of the adapter; it forwards taps through its own
     * OnClickListener, which the adapter replaces on each bind.
     */
    private static class PhoneBookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnClickListener listener;
        private ImageView imageViewContact;
        private TextView textContactName;
        private TextView contactEmailTextView;
        private ImageView checkBox;
        private TextView syncedTextView;

        PhoneBookViewHolder(View view) {

            super(view);

            itemView.setOnClickListener(this);

            imageViewContact = ButterKnife.findById(itemView, R.id.iv_contact);
            textContactName = ButterKnife.findById(itemView, R.id.tv_contact_name);
            contactEmailTextView = ButterKnife.findById(itemView, R.id.tv_contact_email);
            checkBox = ButterKnife.findById(itemView, R.id.cb_contact);
            syncedTextView = ButterKnife.findById(itemView, R.id.tv_synced);
        }

        @Override
        public void onClick(View v) {

            if (listener != null) {
                // getAdapterPosition gives the row's current position, which can be
                // RecyclerView.NO_POSITION while the list is being updated; that value is passed
                // on unchanged.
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


    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView nameTextView;
        CheckBox selectAllCheckBox;

        HeaderViewHolder(View itemView) {

            super(itemView);
            nameTextView = ButterKnife.findById(itemView, R.id.tv_phone_header_name);
            selectAllCheckBox = ButterKnife.findById(itemView, R.id.cb_select_all);
        }
    }

    /**
     * Updates only the header row's selected flag for companyName, leaving the contacts alone and
     * not notifying. When selected is true, every displayed non-header row must have a non-null
     * header, since each is dereferenced. Example: with two of three Acme contacts selected, true
     * becomes false and the Acme header is cleared.
     */
    public void toggleSelectAll(String companyName, boolean selected) {

        // The header stays checked only while every contact under it is selected
        if (selected) {
            for (PhoneContactModel contactModel : filteredContacts) {
                if (!contactModel.isHeader() && contactModel.getHeader().equalsIgnoreCase(companyName) && !contactModel.isSelected()) {
                    selected = false;
                    break;
                }
            }
        }

        for (PhoneContactModel contactModel : filteredContacts) {
            if (contactModel.isHeader() && contactModel.getHeader().equalsIgnoreCase(companyName)) {
                contactModel.setSelected(selected);
                // Only the first matching header row is set.
                break;
            }
        }
    }

    /**
     * Filtering reads its own LinkedList snapshot and the magic sort flag; publishResults then
     * writes the adapter's search fields and displayed list.
     */
    private class SearchFilter extends Filter {

        private final PhoneContactsAdapter adapter;
        private final LinkedList<PhoneContactModel> originalList;
        private final ArrayList<PhoneContactModel> filteredList;

        private SearchFilter(PhoneContactsAdapter adapter, ArrayList<PhoneContactModel> originalList) {
            this.adapter = adapter;
            this.originalList = new LinkedList<>(originalList);
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // filteredList is reused between runs of this filter and handed out as results.values,
            // so it is cleared first to drop the last run's rows.
            filteredList.clear();
            final FilterResults results = new FilterResults();

            // The emptiness test is on the raw constraint, which must not be null. Text of only
            // spaces is not empty here; it trims to an empty pattern that contains() finds in any
            // string, so every row passes without magic sort, and every row with a non-empty
            // header passes with it.
            if (constraint.length() == 0) {

                // performFiltering runs on a worker thread, so the search fields are set in
                // publishResults on the UI thread.
                filteredList.addAll(originalList);

            } else {

                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final PhoneContactModel contactModel : originalList) {

                    // Only the header is searched, so header rows match along with contacts
                    // carrying the same header.
                    if (magicSortEnabled) {

                        // Matches the lowercased, trimmed search text against the lowercased header.
                        if (!TextUtils.isEmpty(contactModel.getHeader()) &&
                                contactModel.getHeader().toLowerCase().contains(filterPattern)) {
                            filteredList.add(contactModel);
                        }

                    } else {

                        // The names are joined with a space, as shown. "Ann" + "Smith" becomes
                        // "ann smith", which a search for "ann s" matches.
                        StringBuilder nameStringBuilder = new StringBuilder();

                        if (!TextUtils.isEmpty(contactModel.getFirstName())) {
                            nameStringBuilder.append(contactModel.getFirstName()).append(" ");
                        }

                        if (!TextUtils.isEmpty(contactModel.getLastName())) {
                            nameStringBuilder.append(contactModel.getLastName());
                        }

                        // A row passes if the pattern is in its joined name or its email, both
                        // lowercased like the pattern; header rows pass only if their own fields
                        // match.
                        if (nameStringBuilder.toString().toLowerCase().contains(filterPattern) ||
                                (!TextUtils.isEmpty(contactModel.getEmail()) && contactModel.getEmail().toLowerCase().contains(filterPattern))) {

                            filteredList.add(contactModel);
                        }
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Recomputed with the same lowercase and trim as performFiltering, so onBindViewHolder
            // highlights what was matched.
            adapter.filterEnabled = constraint.length() != 0;
            adapter.searchedText = adapter.filterEnabled ? constraint.toString().toLowerCase().trim() : null;
            adapter.filteredContacts.clear();
            // Copied into filteredContacts rather than kept, since this filter clears
            // results.values on its next run.
            adapter.filteredContacts.addAll((ArrayList<PhoneContactModel>) results.values);
            adapter.notifyDataSetChanged();

            // Called after notifyDataSetChanged, so the listener sees the new item count.
            if (adapter.listener != null) {
                adapter.listener.onFilterFinished();
            }
        }
    }
}
