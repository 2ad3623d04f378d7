/*
 * Lists orders in a RecyclerView with optional paging: a null entry in the order list stands for a
 * loading row, and getItemViewType turns any null into the loading view type. showLoadMore appends
 * that null and remembers its index, hideLoadMore removes it again, and isLoadMore reports whether
 * one is present. getItemCount can cap the visible rows at totalItemToShow. Order rows are filled
 * through OrderUtils and forward taps to OnItemClickListener with the tapped position.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.models.OrderModel;
import com.beldalix.salezshark.features.shared.utils.OrderUtils;
import com.beldalix.salezshark.utils.StringUtils;

import java.util.ArrayList;

/**
 * Adapter for a {@link android.support.v7.widget.RecyclerView}.
 *
 * The RecyclerView lists Orders.
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    private Context context;

    private ArrayList<OrderModel> orders;
    private OnItemClickListener listener;

    /**
     * Index of the null loading entry in orders, or -1 when none is shown.
     */
    private int loadMorePosition = -1;
    /**
     * Any negative value turns off the cap in getItemCount; 0 or more caps it.
     */
    private int totalItemToShow;

    /**
     * Flag for callers, read back through isLoadMoreDisabled; the adapter's own methods do not
     * consult it.
     */
    private boolean disableLoadMore;

    public OrderAdapter(Context context, int totalItemToShow){
        this.context = context;
        this.totalItemToShow = totalItemToShow;
        orders = new ArrayList<>();
    }

    /**
     * Appends the new orders after the existing entries without sending a change notification.
     */
    public void addMore(ArrayList<OrderModel> newOrders){
        this.orders.addAll(newOrders);
    }

    public void disableLoadMore(boolean isDisable){
        this.disableLoadMore = isDisable;
    }

    public OrderModel get(int position){
        // Returns null when the list is empty instead of throwing; a non-empty list still throws
        // for an out-of-range position, and a loading entry also comes back as null.
        return orders.size() > 0 ? orders.get(position) : null;
    }

    /**
     * Hands out the live list, so changes made through it affect what the adapter shows.
     */
    public ArrayList<OrderModel> getOrders(){
        return orders;
    }

    @Override
    public int getItemCount() {
        if (orders == null){
            return 0;
        } else {
            // With totalItemToShow 10, 25 entries show 10 rows and 4 entries show 4; with -1 all
            // 25 show. A loading null counts as an entry.
            return totalItemToShow > -1 ? (orders.size() > totalItemToShow ? totalItemToShow : orders.size())
                    : (orders.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return orders.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    public void hideLoadMore(){
        // The bounds check skips an index the list no longer reaches, for example after replaceAll
        // or remove shrank it. When it passes, the entry is removed, the row removal is signalled
        // and the index is reset.
        if (loadMorePosition > -1 && loadMorePosition < orders.size()){
            orders.remove(loadMorePosition);
            notifyItemRemoved(loadMorePosition);
            loadMorePosition = -1;
        }
    }

    public boolean isLoadMore(){
        return loadMorePosition > -1;
    }

    public boolean isLoadMoreDisabled() {
        return disableLoadMore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder){
            String emptyChar = context.getString(R.string.label_empty);
            OrderModel order = orders.get(position);

            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            orderViewHolder.ownerNameTextView.setText(OrderUtils.ownerName(order, emptyChar));
            orderViewHolder.statusTextView.setText(OrderUtils.status(order, emptyChar));
            orderViewHolder.productNameTextView.setText(OrderUtils.orderName(order, emptyChar));

            // A null result from OrderUtils.get shows the empty label. Otherwise the price symbol
            // is prefixed, and a value in scientific notation is first converted to a long by
            // StringUtils.
            String price = OrderUtils.get(order, order.getPrice());
            if (price != null){
                if (StringUtils.isScientificNotation(price)){
                    orderViewHolder.priceTextView
                            .setText(order.getPrice().getSymbol()
                                    + "" + StringUtils.convertToLong(price));
                } else {
                    orderViewHolder.priceTextView
                            .setText(order.getPrice().getSymbol()
                                    + "" + price);
                }
            } else{
                orderViewHolder.priceTextView.setText(emptyChar);
            }

            orderViewHolder.accountNameTextView
                    .setText(OrderUtils.accountName(order, emptyChar));

            orderViewHolder.dateTextView.setText(OrderUtils.date(order, emptyChar));

            // The position passed on is the holder's adapter position at tap time.
            orderViewHolder.setOnClickListener(new OrderViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null){
                        listener.onItemClick(OrderAdapter.this, position);
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder){
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The loading row only needs its progress bar set to indeterminate.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_order_adapter, parent, false);
                return new OrderViewHolder(itemView);

            case TYPE_LOADING:
                View loadMoreView = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                return new LoadingViewHolder(loadMoreView);
        }

        return null;
    }

    /**
     * Removes without notifying the RecyclerView and leaves loadMorePosition unchanged.
     */
    public void remove(int position){
        orders.remove(position);
    }

    public void replaceAll(ArrayList<OrderModel> newOrders){
        // A null argument leaves the current orders untouched; otherwise the list is emptied and
        // refilled, again without a change notification.
        if (newOrders != null){
            orders.clear();
            orders.addAll(newOrders);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public void showLoadMore(){
        // The null entry becomes the loading row at the end; with 20 orders it lands at index 20,
        // which loadMorePosition records.
        orders.add(null);
        loadMorePosition = orders.size() - 1;
        notifyItemInserted(loadMorePosition);
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView ownerNameTextView;
        private TextView statusTextView;
        private TextView productNameTextView;
        private TextView priceTextView;
        private TextView accountNameTextView;
        private TextView dateTextView;
        private LinearLayout linearLayout;

        private OnClickListener listener;

        public OrderViewHolder(View itemView) {
            super(itemView);

            ownerNameTextView = ButterKnife.findById(itemView, R.id.tv_order_owner);
            statusTextView = ButterKnife.findById(itemView, R.id.tv_order_status);
            productNameTextView = ButterKnife.findById(itemView, R.id.tv_order_product_name);
            priceTextView = ButterKnife.findById(itemView, R.id.tv_order_product_price);
            accountNameTextView = ButterKnife.findById(itemView, R.id.tv_order_account_name);
            dateTextView = ButterKnife.findById(itemView, R.id.tv_days_ago);
            linearLayout = ButterKnife.findById(itemView, R.id.ll_order_parent);

            // Taps are caught on the inner ll_order_parent layout rather than on the whole item
            // view.
            linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                listener.onClick(getAdapterPosition());
            }
        }

        public void setOnClickListener(OnClickListener listener){
            this.listener = listener;
        }

        public interface OnClickListener {
            void onClick(int position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(OrderAdapter adapter, int position);
    }
}
