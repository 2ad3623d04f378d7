/*
 * Backs a RecyclerView list of accounts that can be swiped open for call, edit, email and delete
 * actions, selected several at a time, and extended with a trailing loading row. Rows live in
 * accountList, where a null entry is the loading placeholder: showLoadMore appends it,
 * getItemViewType maps it to TYPE_LOADING, and hideLoadMore removes it by the index kept in
 * loadMorePosition. Selection is kept in selectedItems as row positions, which
 * getSelectedAccountId and onBindViewHolder use to read accounts. A tap goes from
 * AccountViewHolder.onClick to a listener set on each bind, then to the listener set by
 * setOnItemClickListener.
 */
package com.beldalix.salezshark.features.account.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.account.model.AccountModel;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.utils.AccountUtils;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.RecyclerSwipeAdapter;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.SwipeLayout;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 0, TYPE_LOADING = 1;
    private Context context;
    private ArrayList<AccountModel> accountList;
    private OnItemClickListener listener;
    /**
     * Positions of selected rows in accountList, not account ids, kept in the order they were
     * selected.
     */
    private ArrayList<Integer> selectedItems;

    /**
     * Created on the thread that constructs the adapter and used only to defer the insert
     * notification in showLoadMore.
     */
    private Handler handler = new Handler();
    /**
     * Index of the null loading entry in accountList, or -1 when no loading row is shown.
     */
    private int loadMorePosition = -1;

    public AccountAdapter(Context context) {
        this.context = context;
        accountList = new ArrayList<>();
        selectedItems = new ArrayList<>();
    }

    public boolean isLoadMore() {
        return loadMorePosition > -1;
    }

    /**
     * Appends the null placeholder and records its index, so with 10 accounts it lands at index 10
     * and loadMorePosition becomes 10. The insert notification is posted to the handler, so it
     * runs on a later pass of the handler's looper, not within this call.
     */
    public void showLoadMore() {
        accountList.add(null);
        loadMorePosition = accountList.size() - 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemInserted(loadMorePosition);
            }
        });
    }

    public void hideLoadMore() {
        // The bounds check skips removal when no placeholder is shown or when the list has shrunk
        // below the recorded index, for example after replaceAll. The position is reset only when
        // an entry is removed.
        if (loadMorePosition > -1 && loadMorePosition < accountList.size()) {
            accountList.remove(loadMorePosition);
            notifyItemRemoved(loadMorePosition);
            loadMorePosition = -1;
        }
    }

    /**
     * Appends without notifying the RecyclerView, so the caller has to send the change
     * notification.
     */
    public void addMore(List<AccountModel> accountList) {
        this.accountList.addAll(accountList);
    }

    /**
     * Rebuilds accountList, keeping each entry whose id from AccountUtils.id (called with -1L as
     * the fallback argument) is not in selectedAccountIds. No change notification is sent here.
     */
    public void deleteSelected(ArrayList<Long> selectedAccountIds) {
        ArrayList<AccountModel> accounts = new ArrayList<>();
        for (int i = 0; i < accountList.size(); i++) {
            if (!selectedAccountIds.contains(AccountUtils.id(accountList.get(i), -1L))) {
                accounts.add(accountList.get(i));
            }
        }
        accountList.clear();
        accountList.addAll(accounts);
    }

    public ArrayList<Long> getSelectedAccountId() {
        ArrayList<Long> ids = new ArrayList<>();
        // Maps each selected position to its account and parses the default value of its id as a
        // long, so a non-numeric id throws NumberFormatException. The ids come out in selection
        // order.
        for (int i = 0; i < selectedItems.size(); i++)
            ids.add(Long.parseLong(accountList.get(selectedItems.get(i)).getAccountId().getDefaultValue()));
        return ids;
    }

    public int getSelection() {
        return selectedItems.size();
    }

    /**
     * The parameter is an Integer, so remove(position) resolves to remove(Object) and drops the
     * matching value, not the element at that index. With selectedItems [5, 2], toggling 2 leaves
     * [5].
     */
    public void toggleSelection(Integer position) {
        if (selectedItems.contains(position)) {
            selectedItems.remove(position);
        } else {
            selectedItems.add(position);
        }
        notifyItemChanged(position);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents without notifying the RecyclerView, so the caller has to send the
     * change notification.
     */
    public void replaceAll(List<AccountModel> accountList) {
        this.accountList.clear();
        this.accountList.addAll(accountList);
    }

    /**
     * Entries in selectedItems are positions, so they go to AppUtils.removePosition together with
     * the removed index once the account is gone.
     */
    public void remove(int position) {
        accountList.remove(position);
        AppUtils.removePosition(selectedItems, position);
    }

    public AccountModel get(int position) {
        // Returns null only when the list is empty; an out-of-range position on a non-empty list
        // still throws.
        return accountList.size() > 0 ? accountList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return accountList == null ? 0 : accountList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the load-more placeholder added by showLoadMore.
        return (accountList.get(position) == null ? TYPE_LOADING : TYPE_ITEM);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AccountViewHolder) {
            AccountModel data = accountList.get(position);
            String emptyLabel = context.getString(R.string.label_empty);

            ((AccountViewHolder) holder).accountName.setText(AccountUtils.get(data, data.getAccountName(), emptyLabel));
            ((AccountViewHolder) holder).accountOwner.setText(AccountUtils.get(data, data.getAccountOwner(), emptyLabel));
            ((AccountViewHolder) holder).accountTotalOpportunities.setText(AccountUtils.get(data, data.getOpportunityCount(), emptyLabel) +" "+ context.getString(R.string.label_opportunity));
            ((AccountViewHolder) holder).accountTotalContacts.setText(AccountUtils.get(data, data.getContactCount(), emptyLabel) +" "+ context.getString(R.string.label_contact));
            ((AccountViewHolder) holder).accountCreated.setText(AccountUtils.get(data, data.getCreatedDate(), emptyLabel));

            // Selected rows show the checked-box drawable in place of the avatar. Other rows load
            // the account image, using a 56 by 56 text drawable built from the account as the
            // placeholder.
            if (selectedItems.contains(position)) {
                ((AccountViewHolder) holder).accountImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_blue_checkbox_pressed));
            } else {
                TextDrawable drawable = AccountUtils.generateTextDrawableRectangle(data, 56, 56);
                ImageLoaderUtils.loadImage(context, AccountUtils.image(data), ((AccountViewHolder) holder).accountImage, drawable);
            }

            ((AccountViewHolder) holder).setClickListener(new OnItemClickListener() {
                @Override
                public void onClick(int position, Type type) {
                    // The adapter's listener is read when the tap happens, not at bind time, so a
                    // listener set after binding still gets clicks. The position is the holder's
                    // adapter position at the moment of the tap.
                    if (listener != null)
                        listener.onClick(position, type);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Loading rows carry no account data; only the spinner is set to indeterminate.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type other than the two constants leaves viewHolder null.
        switch (viewType) {
            case TYPE_ITEM:
                View v1 = LayoutInflater.from(context).inflate(R.layout.item_account_adapter, parent, false);
                viewHolder = new AccountViewHolder(v1);
                break;
            case TYPE_LOADING:
                View v2 = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                viewHolder = new LoadingViewHolder(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id from item_account_adapter, whatever the
        // position.
        return R.id.account_item_swipe_recycler;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the row position and which part of the row was tapped.
     */
    public interface OnItemClickListener {
        enum Type {
            LIST_CLICK, CALL, EDIT, EMAIL, DELETE
        }

        void onClick(int position, Type type);
    }

    static class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SwipeLayout swipeLayout;
        ImageView accountImage;
        TextView accountName;
        TextView accountTotalContacts;
        TextView accountTotalOpportunities;
        TextView accountCreated;
        TextView accountOwner;

        private OnItemClickListener clickListener;

        AccountViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // ButterKnife.bind above has already set swipeLayout. PullOut mode with left and right
            // drag edges shows ll_left_items or ll_right_items when the surface is swiped.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.ll_left_items));
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.ll_right_items));
            // The surface and the four action views all report to onClick, which tells them apart
            // by view id.
            swipeLayout.getSurfaceView().setOnClickListener(this);
            swipeLayout.findViewById(R.id.ll_account_edit).setOnClickListener(this);
            swipeLayout.findViewById(R.id.ll_account_delete).setOnClickListener(this);
            swipeLayout.findViewById(R.id.ll_account_email).setOnClickListener(this);
            swipeLayout.findViewById(R.id.ll_account_call).setOnClickListener(this);
        }

        void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            // The swipe is closed before dispatch, so every tap leaves the row closed. Without a
            // listener nothing else happens.
            swipeLayout.close();
            if (clickListener != null) {
                switch (v.getId()) {
                    case R.id.ll_account_edit:
                        clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.EDIT);
                        break;
                    case R.id.ll_account_delete:
                        clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.DELETE);
                        break;
                    case R.id.ll_account_email:
                        clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.EMAIL);
                        break;
                    case R.id.ll_account_call:
                        clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.CALL);
                        break;
                    // The default branch handles the surface view, the only other view registered
                    // in the constructor.
                    default:
                        clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.LIST_CLICK);
                        break;
                }
            }
        }
    }
}
