/*
 * Feeds a RecyclerView with contact rows that can be swiped open to show call, edit, email and
 * delete actions. It can also show a loading spinner row while more pages are fetched. The
 * contacts list decides every position: a null element in it is the loading row, and selectedItems
 * stores positions into that list, not contact objects. Clicks go from the view holder to a
 * wrapper created on each bind and then to the listener set on the adapter. Filtering copies the
 * list into original on the first startFilter call and restores it in stopFilter.
 */
package com.beldalix.salezshark.features.contact.adapter;

import android.support.v4.content.ContextCompat;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.utils.ContactUtils;
import com.beldalix.salezshark.features.shared.views.CircleImageView;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.RecyclerSwipeAdapter;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.SwipeLayout;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private Context context;
    private ArrayList<ContactModel> contacts;
    /**
     * Positions in contacts of the rows drawn as checked; they are Integer objects, so
     * toggleSelection removes by value rather than by index.
     */
    private ArrayList<Integer> selectedItems;
    private OnItemClickListener listener;
    /**
     * Index of the null placeholder added by showLoadMore; -1 means no loading row is shown.
     */
    private int loadMorePosition = -1;
    /**
     * Created on the constructing thread's looper and used only to post the delayed insert
     * notification in showLoadMore.
     */
    private Handler handler = new Handler();
    /**
     * Unfiltered copy of contacts taken on the first startFilter call, or null when no filter is
     * active; every filter pass searches this copy, not the subset currently shown.
     */
    private ArrayList<ContactModel> original;
    /**
     * Only stored and returned for callers; nothing in the adapter reads it to block showLoadMore.
     */
    private boolean disableLoadMore;

    public ContactAdapter(Context context) {
        this.context = context;
        contacts = new ArrayList<>();
        selectedItems = new ArrayList<>();
    }

    /**
     * Case-insensitive substring match on the full name. For example, the filter "Ann" becomes
     * "ann" and matches "Joanne Smith" because "joanne smith" contains it. Lowercasing uses the
     * default locale.
     */
    private ArrayList<ContactModel> getFilteredContacts(ArrayList<ContactModel> source, String filterText) {
        filterText = filterText.toLowerCase();
        ArrayList<ContactModel> filteredList = new ArrayList<>();
        for (ContactModel model : source) {
            final String text = ContactUtils.fullName(model, "").toLowerCase();
            if (text.contains(filterText)) {
                filteredList.add(model);
            }
        }
        return filteredList;
    }

    /**
     * Redraws every row because filtering can change membership at any position.
     */
    private void setFilter(ArrayList<ContactModel> filteredItem) {
        replaceAll(filteredItem);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields TYPE_ITEM or TYPE_LOADING, so one of the two cases always
        // assigns the holder.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_contact_adapter, parent, false);
                holder = new ContactViewHolder(view);
                break;
            case TYPE_LOADING:
                view = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                holder = new LoadingViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The binding is chosen by the holder's class, which onCreateViewHolder picked from the
        // view type.
        if (holder instanceof ContactViewHolder) {
            ContactModel contact = contacts.get(position);
            ContactViewHolder contactHolder = (ContactViewHolder) holder;
            final String emptyText = context.getString(R.string.label_empty);
            //values
            contactHolder.nameTextView.setText(ContactUtils.fullName(contact, emptyText));
            // Role falls back to fixed English text, while the other fields use the label_empty
            // string resource.
            contactHolder.designationTextView.setText(ContactUtils.role(contact, "Not Available"));
            contactHolder.accountNameTextView.setText(ContactUtils.accountName(contact, emptyText));
            contactHolder.ownerNameTextView.setText(ContactUtils.owner(contact, emptyText));
            contactHolder.createdDateTextView.setText(ContactUtils.createdDate(contact, emptyText));
            //icon
            if (selectedItems.contains(position)) {
                contactHolder.avatarImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_blue_checkbox_pressed));
            } else {
                // A 56 by 56 letter drawable is built for the contact and passed to the image
                // loader along with the contact's image.
                TextDrawable drawable = ContactUtils.generateTextDrawable(contact, 56, 56);
                ImageLoaderUtils.loadImage(context, ContactUtils.image(contact), contactHolder.avatarImageView,
                        drawable);
            }

            // The wrapper reads the adapter's listener when the click happens, so a listener set
            // after binding still receives events.
            contactHolder.setClickListener(new OnItemClickListener() {
                @Override
                public void onClick(int position, Type type) {
                    if (listener != null)
                        listener.onClick(position, type);
                }

                @Override
                public void onLongClick(int position, Type type) {
                    if (listener != null)
                        listener.onLongClick(position, type);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    private static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        SwipeLayout swipeLayout;
        TextView nameTextView, designationTextView, accountNameTextView, ownerNameTextView, createdDateTextView;
        CircleImageView avatarImageView;
        OnItemClickListener clickListener;
        LinearLayout parentLayout;

        private ContactViewHolder(View view) {
            super(view);
            // This id must match getSwipeLayoutResourceId, which the swipe base class uses to find
            // the layout for each row.
            swipeLayout = ButterKnife.findById(view, R.id.contact_item_swipe_recycler);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

            // Dragging from the right edge reveals ll_right_items and dragging from the left
            // reveals ll_left_items, both pulled out beside the surface.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, ButterKnife.findById(view, R.id.ll_right_items));
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, ButterKnife.findById(view, R.id.ll_left_items));

            // Taps on the row surface have no action id, so onClick reports them through its
            // default branch as LIST_CLICK.
            swipeLayout.getSurfaceView().setOnClickListener(this);
            swipeLayout.getSurfaceView().setOnLongClickListener(this);

            ButterKnife.findById(view, R.id.ll_contact_call).setOnClickListener(this);
            ButterKnife.findById(view, R.id.ll_contact_edit).setOnClickListener(this);
            ButterKnife.findById(view, R.id.ll_contact_email).setOnClickListener(this);
            ButterKnife.findById(view, R.id.ll_contact_delete).setOnClickListener(this);

            avatarImageView = ButterKnife.findById(view, R.id.civ_contact_image);
            nameTextView = ButterKnife.findById(view, R.id.tv_contact_name);
            designationTextView = ButterKnife.findById(view, R.id.tv_contact_designation);
            accountNameTextView = ButterKnife.findById(view, R.id.tv_contact_account_name);
            ownerNameTextView = ButterKnife.findById(view, R.id.tv_contact_owner);
            createdDateTextView = ButterKnife.findById(view, R.id.tv_contact_created_date);
            parentLayout = ButterKnife.findById(view, R.id.ll_parent);
        }

        private void setClickListener(OnItemClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void onClick(View view) {
            // Closes the swipe before dispatching, so the row is not left open after an action
            // such as edit or delete.
            swipeLayout.close();
            if (clickListener != null)
                switch (view.getId()) {
                    case R.id.ll_contact_call:
                        // getAdapterPosition gives the row's current position, which stays correct
                        // after inserts or removals that happen after binding.
                        clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.CALL);
                        break;
                    case R.id.ll_contact_edit:
                        clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.EDIT);
                        break;
                    case R.id.ll_contact_email:
                        clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.EMAIL);
                        break;
                    case R.id.ll_contact_delete:
                        clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.DELETE);
                        break;
                    default:
                        clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.LIST_CLICK);
                }
        }

        @Override
        public boolean onLongClick(View view) {
            if (clickListener != null)
                clickListener.onLongClick(getAdapterPosition(), OnItemClickListener.Type.LIST_LONG_CLICK);
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.contact_item_swipe_recycler;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder appended by showLoadMore.
        ContactModel model = contacts.get(position);
        if (model == null) return TYPE_LOADING;
        return TYPE_ITEM;
    }

    /**
     * The parameter must stay an Integer: with selectedItems [3, 5], toggleSelection(5) calls
     * remove(Object) and leaves [3], whereas an int would call remove(index) on position 5.
     */
    public void toggleSelection(Integer position) {
        if (selectedItems.contains(position)) selectedItems.remove(position);
        else selectedItems.add(position);
        notifyItemChanged(position);
    }

    public int getSelection() {
        return selectedItems.size();
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public ArrayList<Long> getSelectedContactId() {
        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            // Parses the id's default value as a long, so a non-numeric id throws
            // NumberFormatException; ids come out in the order the rows were selected.
            ids.add(Long.parseLong(contacts.get(selectedItems.get(i)).getId().getDefaultValue()));
        }
        return ids;
    }

    /**
     * Keeps only the unselected positions and rebuilds contacts in place; it does not notify the
     * RecyclerView or change selectedItems.
     */
    public void deleteSelected() {
        ArrayList<ContactModel> remaining = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            if (!selectedItems.contains(i)) remaining.add(contacts.get(i));
        }
        contacts.clear();
        contacts.addAll(remaining);
    }

    public void deleteSelected(ArrayList<Long> serverDeleted) {
        ArrayList<ContactModel> remaining = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            // Matches by id instead of position; a contact without an id maps to -1 and is kept
            // unless -1 is in serverDeleted.
            if (!serverDeleted.contains(ContactUtils.id(contacts.get(i), -1L))) remaining.add(contacts.get(i));
        }
        contacts.clear();
        contacts.addAll(remaining);
    }

    public void addMore(ArrayList<ContactModel> models) {
        // Appends without notifying, so the caller has to notify the RecyclerView.
        contacts.addAll(models);
    }

    public void remove(int position) {
        contacts.remove(position);
        // Passes the removed position to AppUtils.removePosition for the selection list as well.
        AppUtils.removePosition(selectedItems, position);
    }

    public void replaceAll(ArrayList<ContactModel> models) {
        // Clearing and refilling keeps the same list object, so a reference from getContacts still
        // sees the new rows.
        contacts.clear();
        contacts.addAll(models);
    }

    public void clear() {
        contacts.clear();
    }

    public interface OnItemClickListener {
        void onClick(int position, Type type);

        void onLongClick(int position, Type type);

        enum Type {
            LIST_CLICK,
            LIST_LONG_CLICK,
            CALL,
            EDIT,
            EMAIL,
            DELETE,
            CONTACT_RATING,
            CONTACT_STATUS
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isLoadMore() {
        return loadMorePosition > -1;
    }

    public void showLoadMore() {
        // With 20 contacts, the null goes to index 20 and loadMorePosition becomes 20. The insert
        // notification is posted to the handler, so it runs later on the looper and reads
        // loadMorePosition at that time.
        contacts.add(null);
        loadMorePosition = contacts.size() - 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemInserted(loadMorePosition);
            }
        });
    }

    public void hideLoadMore() {
        // The bounds check skips removal when the list has since shrunk. For example, if
        // replaceAll left 10 rows, index 20 is out of range and loadMorePosition stays 20.
        if (loadMorePosition > -1 && loadMorePosition < contacts.size()) {
            contacts.remove(loadMorePosition);
            notifyItemRemoved(loadMorePosition);
            loadMorePosition = -1;
        }
    }

    public ArrayList<ContactModel> getContacts() {
        // Returns the live backing list, not a copy; changing it changes what the adapter shows.
        return contacts;
    }

    public boolean isLoadMoreDisabled() {
        return disableLoadMore;
    }

    public void disableLoadMore(boolean disableLoadMore) {
        this.disableLoadMore = disableLoadMore;
    }

    public void startFilter(String text) {
        // Only the first call after a stop takes the copy, so typing more characters narrows from
        // the full list each time.
        if (original == null) {
            original = new ArrayList<>(contacts.size());
            AppUtils.copy(contacts, original);
        }
        ArrayList<ContactModel> filteredList;
        if (!TextUtils.isEmpty(text)) {
            filteredList = getFilteredContacts(original, text);
        } else {
            // Empty text shows a full copy of the saved list but stays in filter mode, so original
            // is kept.
            filteredList = new ArrayList<>();
            AppUtils.copy(original, filteredList);
        }
        setFilter(filteredList);
    }

    /**
     * Restores the saved list and nulls original so the next startFilter takes a fresh copy; it
     * does nothing if no filter is active.
     */
    public void stopFilter() {
        if (original != null) {
            ArrayList<ContactModel> filteredList = new ArrayList<>(original.size());
            AppUtils.copy(original, filteredList);
            original = null;
            replaceAll(filteredList);
            notifyDataSetChanged();
        }
    }

    public ContactModel get(int position) {
        // Returns null only for an empty list; an out-of-range index on a non-empty list still
        // throws, and the loading row also comes back as null.
        return contacts.size() > 0 ? contacts.get(position) : null;
    }
}
