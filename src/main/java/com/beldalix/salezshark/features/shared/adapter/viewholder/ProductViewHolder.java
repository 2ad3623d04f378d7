/*
 * Holds one list row that shows a nested vertical list of products through its own ProductAdapter,
 * along with a count label, an empty-state label, a progress bar and a view-all control. The
 * constructor looks up the views once and wires up the inner RecyclerView, and the outer adapter
 * fills the public fields when it binds the row. A tap on the view-all control, or on the
 * existing-product option that is hidden at construction, becomes the row position plus a
 * ClickedOn value and goes to the listener set through setOnClickListener.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.shared.adapter.ProductAdapter;

public class ProductViewHolder extends BaseViewHolder implements View.OnClickListener {

    public TextView noProductTextView;
    public TextView productCountTextView;
    public ProgressBar progressBar;
    public ImageView textViewAll;

    public RecyclerView productRecyclerView;
    private OnClickListener listener;
    public ProductAdapter adapter;

    public ProductViewHolder(View itemView) {
        super(itemView);
        noProductTextView = ButterKnife.findById(itemView,R.id.tv_no_products);
        productCountTextView = ButterKnife.findById(itemView,R.id.tv_product_count);
        TextView selectExistingProduct = ButterKnife.findById(itemView,R.id.tv_product_existing);
        // The existing-product view still has this holder as its click listener, so making it
        // visible again only needs a visibility change; onClick already maps it to
        // PRODUCTS_EXISTING.
        selectExistingProduct.setOnClickListener(this);
        selectExistingProduct.setVisibility(View.GONE); //Hiding this option.
        progressBar = ButterKnife.findById(itemView,R.id.pb_loading);
        textViewAll = ButterKnife.findById(itemView,R.id.tv_product_view_all);
        textViewAll.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        productRecyclerView = ButterKnife.findById(itemView,R.id.rv_products);
        productRecyclerView.setLayoutManager(linearLayoutManager);
        // One inner adapter is created per holder and reused on every bind; it is exposed through
        // the public field so the binding code can give it data.
        adapter = new ProductAdapter(itemView.getContext(), 2);
        productRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set, or from any other view id, are dropped;
        // getAdapterPosition can return RecyclerView.NO_POSITION while the row is being removed.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.tv_product_existing:
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.PRODUCTS_EXISTING);
                    break;
                case R.id.tv_product_view_all:
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.PRODUCTS_VIEW_ALL);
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
