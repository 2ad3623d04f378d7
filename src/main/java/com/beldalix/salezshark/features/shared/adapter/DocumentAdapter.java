/*
 * Lists documents in a RecyclerView with swipeable rows that show name, created date and creator,
 * plus a paging spinner row. The spinner is a null entry in the backing list. showLoadMore appends
 * it and remembers its index, getItemViewType maps null to TYPE_LOADING, and hideLoadMore removes
 * it by that index. An optional cap limits the number of reported rows, and clicks are forwarded
 * with this adapter to an OnItemClickListener.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.adapter.viewholder.DocumentViewHolder;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.models.DocumentModel;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.RecyclerSwipeAdapter;
import com.beldalix.salezshark.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class DocumentAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    private Context context;
    /**
     * Held by reference from the constructor and returned as is by getDocuments, so outside
     * changes to that list show here.
     */
    private ArrayList<DocumentModel> documents;
    private OnItemClickListener listener;

    /**
     * Index of the null spinner entry, or -1 when none is shown.
     */
    private int loadMorePosition;
    /**
     * Only stored for callers; nothing here reads it except isLoadMoreDisabled.
     */
    private boolean disableLoadMore;
    /**
     * A value of -1 means no cap; only the int constructor sets a real cap.
     */
    private int totalItemToShow;
    private boolean addPadding;

    public DocumentAdapter(Context context, boolean addPadding) {
        this(context, new ArrayList<DocumentModel>(), addPadding);
    }

    public DocumentAdapter(Context context, int totalItemToShow) {
        this(context, new ArrayList<DocumentModel>(), totalItemToShow, false);
    }

    public DocumentAdapter(Context context, ArrayList<DocumentModel> list, boolean addPadding) {
        this(context, list, -1, addPadding);
    }

    private DocumentAdapter(Context context, ArrayList<DocumentModel> list, int totalItemToShow, boolean addPadding) {
        this.totalItemToShow = -1;
        this.loadMorePosition = -1;
        this.context = context;
        this.documents = list;
        this.totalItemToShow = totalItemToShow;
        this.addPadding = addPadding;
    }

    /**
     * Appends without notifying, so callers refresh the view.
     */
    public void addMore(ArrayList<DocumentModel> list) {
        documents.addAll(list);
    }

    public void disableLoadMore(boolean disableLoadMore) {
        this.disableLoadMore = disableLoadMore;
    }

    /**
     * Returns null for an empty list instead of indexing into it.
     */
    public DocumentModel get(int position) {
        return documents.size() > 0 ? documents.get(position) : null;
    }

    public ArrayList<DocumentModel> getDocuments() {
        return documents;
    }

    @Override
    public int getItemCount() {
        if (documents == null) return 0;
        // A cap of 10 with 25 documents reports 10 rows, so only the first 10 are ever bound.
        if (totalItemToShow > -1 && documents.size() > totalItemToShow) return totalItemToShow;
        return documents.size();
    }

    @Override
    public int getItemViewType(int position) {
        return documents.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe view id, which is handed to RecyclerSwipeAdapter.
        return R.id.contact_item_swipe_recycler;
    }

    public void hideLoadMore() {
        // loadMorePosition must still index the null entry, so list edits between showLoadMore and
        // this call have to leave it in place.
        if (this.loadMorePosition > -1) {
            this.documents.remove(this.loadMorePosition);
            notifyItemRemoved(this.loadMorePosition);
            this.loadMorePosition = -1;
        }
    }

    public boolean isLoadMore() {
        return this.loadMorePosition > -1;
    }

    public boolean isLoadMoreDisabled() {
        return disableLoadMore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DocumentViewHolder) {
            DocumentModel document = documents.get(position);
            DocumentViewHolder documentViewHolder = (DocumentViewHolder) holder;

            documentViewHolder.nameTextView.setText(document.getName());
            // The created date is read as milliseconds since the epoch, and a zero or negative
            // value shows the empty label instead.
            if(document.getCreatedDate() > 0) {
                String dateText = DateUtils.formatDate(new Date(document.getCreatedDate()),
                        "MMM dd, yyyy");
                documentViewHolder.createdDateTextView.setText(dateText);
            } else {
                documentViewHolder.createdDateTextView.setText(context.
                        getString(R.string.label_empty));
            }
            // A null or empty creator also shows the empty label.
            if (TextUtils.isEmpty(document.getCreatedBy())) {
                documentViewHolder.createdByTextView.setText(context.getString(R.string.label_empty));
            } else {
                documentViewHolder.createdByTextView.setText(document.getCreatedBy());
            }

            documentViewHolder.setOnClickListener(new DocumentViewHolder.OnClickListener() {
                // Forwards the position the holder reports at click time, together with this
                // adapter.
                @Override
                public void onDocumentClick(View v, int position) {
                    if (listener != null) {
                        listener.onItemClick(v, DocumentAdapter.this, position);
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_ITEM:
                return new DocumentViewHolder(inflater.inflate(
                        R.layout.item_document_adapter, parent, false), addPadding);
            case TYPE_LOADING:
                return new LoadingViewHolder(inflater.inflate(R.layout.item_load_more, parent, false));
        }
        return null;
    }

    /**
     * Removes the entry without notifying the RecyclerView.
     */
    public void remove(int position) {
        documents.remove(position);
    }

    public void replaceAll(ArrayList<DocumentModel> list) {
        this.documents.clear();
        this.documents.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showLoadMore() {
        // The null entry is the spinner row, and its index is the last slot.
        this.documents.add(null);
        this.loadMorePosition = documents.size() - 1;
        notifyItemInserted(this.loadMorePosition);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, DocumentAdapter adapter, int position);
    }

}
