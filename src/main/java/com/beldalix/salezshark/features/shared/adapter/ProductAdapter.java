/*
 * Lists ProductModel items in a RecyclerView with optional paging. A null entry in products stands
 * for a loading row with its own holder; showLoadMore appends it and hideLoadMore removes it using
 * the stored loadMorePosition. The number of rows shown can be capped by the size given to the
 * constructor. Row taps pass through the holder to one OnItemClickListener with the adapter
 * position. Product text comes from ProductUtils, with a shared empty label as the fallback.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.models.ProductModel;
import com.beldalix.salezshark.features.shared.utils.ProductUtils;
import com.beldalix.salezshark.utils.StringUtils;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private ArrayList<ProductModel> products;
    private OnItemClickListener listener;
    private boolean disableLoadMore;
    /**
     * Index of the loading placeholder in products, or -1 when none is tracked.
     */
    private int loadMorePosition = -1;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    /**
     * Upper limit on rows shown; zero or less means no limit.
     */
    private int totalItemToShow;

    public interface OnItemClickListener {
        void onItemClick(ProductAdapter adapter, int position);
    }
    public ProductAdapter(Context context, int size) {
        this.context = context;
        totalItemToShow = size;
        products = new ArrayList<>();
    }

    /**
     * Example: with 12 products and a limit of 5, the list shows 5 rows; with 3 products it shows
     * 3.
     */
    @Override
    public int getItemCount() {
        if (products == null) {
            return 0;
        }
        if (totalItemToShow > 0) {
            return products.size() > totalItemToShow ? totalItemToShow : products.size();
        }
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading placeholder.
        return products.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    /**
     * Appends without notifying, so callers must refresh the view. A placeholder already present
     * stays ahead of the new items.
     */
    public void addMore(ArrayList<ProductModel> products){
        this.products.addAll(products);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_product_adapter, parent, false);
                viewHolder = new ProductViewHolder(view);
                break;
            case TYPE_LOADING:
                view = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                viewHolder = new LoadingViewHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        if (viewHolder instanceof ProductViewHolder) {
            String emptyText = context.getString(R.string.label_empty);
            ProductModel product = products.get(index);
            ProductViewHolder holder = (ProductViewHolder) viewHolder;

            holder.name.setText(ProductUtils.name(product, emptyText));
            holder.status.setText(ProductUtils.status(product, emptyText));
            holder.ownerName.setText(ProductUtils.owner(product, emptyText));
            holder.date.setText(ProductUtils.createdDate(product, emptyText));
            // The price text is null when there is none. Text in scientific notation is first
            // converted with StringUtils.convertToLong, and then the currency symbol is put in
            // front.
            String price = ProductUtils.get(product, product.getUnitPrice());

            if (price != null) {
                if (StringUtils.isScientificNotation(price)) {
                    holder.price
                            .setText(product.getUnitPrice().getSymbol() + "" + StringUtils.convertToLong(price));
                } else {
                    holder.price.setText(product.getUnitPrice().getSymbol() + "" + price);
                }
            } else {
                holder.price.setText(emptyText);
            }
            holder.productCode.setText(ProductUtils.code(product, emptyText));
            // A new listener is set on every bind. It receives the holder's position at tap time,
            // not the bound index.
            holder.setOnClickListener(new ProductViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onItemClick(ProductAdapter.this, position);
                    }
                }
            });
        } else if (viewHolder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }
    /**
     * The flag is only stored and returned; no method of this adapter checks it.
     */
    public boolean isLoadMoreDisabled() {
        return disableLoadMore;
    }

    /**
     * Appends a null placeholder at the end and records its index so hideLoadMore removes exactly
     * that entry. Calling it twice leaves two placeholders but tracks only the second.
     */
    public void showLoadMore() {
        products.add(null);
        loadMorePosition = products.size() - 1;
        notifyItemInserted(loadMorePosition);
    }

    public boolean isLoadMore() {
        return loadMorePosition > -1;
    }

    public void hideLoadMore() {
        // The bounds check skips the removal when nothing is tracked or the index is past the end,
        // for example after replaceAll shortened the list.
        if (loadMorePosition > -1 && loadMorePosition < products.size()) {
            products.remove(loadMorePosition);
            notifyItemRemoved(loadMorePosition);
            loadMorePosition = -1;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Removes without notifying and without adjusting loadMorePosition.
     */
    public void remove(int position) {
        products.remove(position);
    }

    /**
     * Returns null only for an empty list; any other out-of-range position still throws.
     */
    public ProductModel get(int position) {
        if (products.size() > 0) {
            return products.get(position);
        } else {
            return null;
        }
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the contents are swapped in
     * place without notifying.
     */
    public void replaceAll(ArrayList<ProductModel> products) {
        if (products != null) {
            this.products.clear();
            this.products.addAll(products);
        }
    }

    /**
     * Returns the adapter's own list, so changes the caller makes show up in the adapter.
     */
    public ArrayList<ProductModel> getProducts() {
        return products;
    }

    public void disableLoadMore(boolean disableLoadMore) {
        this.disableLoadMore = disableLoadMore;
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView ownerName;
        private TextView status;
        private TextView name;
        private TextView price;
        private TextView productCode;
        private TextView date;
        private ImageView iconImageView;
        private LinearLayout linearLayout;

        private OnClickListener listener;

        /**
         * Views are looked up directly by id, and only the layout with id ll_pr_ad_parent is given
         * the click listener.
         */
        public ProductViewHolder(final View itemView) {
            super(itemView);
            ownerName = ButterKnife.findById(itemView, R.id.tv_pr_owner_name);
            status = ButterKnife.findById(itemView, R.id.tv_pr_status);
            name = ButterKnife.findById(itemView, R.id.tv_pr_name);
            price = ButterKnife.findById(itemView, R.id.tv_pr_price);
            productCode = ButterKnife.findById(itemView, R.id.tv_pr_code);
            date = ButterKnife.findById(itemView, R.id.tv_days_ago);
            iconImageView = ButterKnife.findById(itemView, R.id.civ_product_image);
            linearLayout = ButterKnife.findById(itemView, R.id.ll_pr_ad_parent);
           linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onClick(getAdapterPosition());
            }
        }

        public interface OnClickListener {
            void onClick(int position);
        }
        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }
    }
}
