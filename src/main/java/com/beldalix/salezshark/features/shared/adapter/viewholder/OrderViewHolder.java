/*
 * Holds the orders section of a detail screen: a count, empty-state text, a loading bar, a
 * view-all control and a nested vertical order list with its own OrderAdapter. Taps go to this
 * holder's onClick, which maps the view id to a ClickedOn value and hands it, with the holder's
 * position in the outer list, to one listener. The generate control is wired up but hidden at
 * construction, so by default only view-all clicks arrive.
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
import com.beldalix.salezshark.features.shared.adapter.OrderAdapter;

public class OrderViewHolder extends BaseViewHolder implements View.OnClickListener {
    public TextView noOrderTextView, orderCountTextView;
    public ImageView textViewAll;
    public OrderAdapter adapter;
    private OnClickListener listener;
    public RecyclerView orderRecyclerView;
    public ProgressBar progressBar;

    public OrderViewHolder(View view) {
        super(view);

        // text view for No orders
        noOrderTextView = ButterKnife.findById(view, R.id.tv_no_orders);
        orderCountTextView = ButterKnife.findById(view, R.id.tv_order_count);

        // text view for generating an order, kept hidden
        TextView generateTextView = ButterKnife.findById(view, R.id.tv_order_genearte);
        // The listener is attached even though the view is hidden, so making it visible again is
        // enough to enable the ORDERS_GENERATE path.
        generateTextView.setOnClickListener(this);
        // A GONE view takes no space in the layout and receives no touches, so tv_order_genearte
        // yields no clicks while in this state.
        generateTextView.setVisibility(View.GONE);

        progressBar = ButterKnife.findById(view, R.id.pb_loading);

        // image view for orders view all
        textViewAll = ButterKnife.findById(view, R.id.tv_order_view_all);
        textViewAll.setOnClickListener(this);

        RecyclerView.LayoutManager orderLayoutManager = new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.VERTICAL, false);
        orderRecyclerView = ButterKnife.findById(view, R.id.rv_orders);
        orderRecyclerView.setLayoutManager(orderLayoutManager);

        // The adapter is public so code outside the holder can supply the orders for the nested
        // list.
        adapter = new OrderAdapter(view.getContext(), 2);
        orderRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // tv_order_view_all reports ORDERS_VIEW_ALL and tv_order_genearte reports
            // ORDERS_GENERATE. Other ids, or any tap while no listener is set, produce no
            // callback.
            switch (v.getId()) {
                case R.id.tv_order_view_all:
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.ORDERS_VIEW_ALL);
                    break;

                case R.id.tv_order_genearte:
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.ORDERS_GENERATE);
                    break;
            }
        }
    }

    public interface OnClickListener {
        public void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }

    /**
     * Replaces any earlier listener. Passing null stops order clicks from being reported.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
