/*
 * Holds the contacts section of a detail screen: a count, empty-state text, a loading bar, a
 * nested contact list and three actions (view all, add existing, add new). Each action's tap is
 * mapped to a ClickedOn value and sent to one listener with the holder's position in the outer
 * list, so a single callback in the owner handles all three. The nested list and its
 * AssociatedContactAdapter are set up once in the constructor and exposed for the owner to fill.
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
import com.beldalix.salezshark.features.shared.adapter.AssociatedContactAdapter;

public class DetailContactViewHolder extends BaseViewHolder implements View.OnClickListener {
    public TextView countTextView, existingContactsTextView, noContactTextView, newContactTextView;
    public ImageView viewAllImageView;
    public AssociatedContactAdapter adapter;
    private OnClickListener listener;
    public RecyclerView contactRecyclerView;
    public ProgressBar progressBar;

    public DetailContactViewHolder(View view) {
        super(view);

        progressBar = ButterKnife.findById(view, R.id.pb_loading);
        noContactTextView = ButterKnife.findById(view, R.id.tv_dc_no_contacts);

        newContactTextView = ButterKnife.findById(view, R.id.tv_dc_new_contact);
        newContactTextView.setOnClickListener(this);

        viewAllImageView = ButterKnife.findById(view, R.id.iv_dc_view_all);
        viewAllImageView.setOnClickListener(this);

        countTextView = ButterKnife.findById(view, R.id.tv_dc_count);

        existingContactsTextView = ButterKnife.findById(view, R.id.tv_dc_existing);
        existingContactsTextView.setOnClickListener(this);

        contactRecyclerView = ButterKnife.findById(view, R.id.rv_dc_contacts);
        // The one-argument LinearLayoutManager lays rows out vertically, in normal (not reversed)
        // order.
        RecyclerView.LayoutManager contactLayoutManager = new LinearLayoutManager(view.getContext());
        contactRecyclerView.setLayoutManager(contactLayoutManager);

        // The adapter is public so code outside the holder can supply the contacts it shows.
        adapter = new AssociatedContactAdapter(view.getContext(), 2);
        contactRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The view id picks the action: iv_dc_view_all gives CONTACTS_VIEW_ALL, tv_dc_existing
            // gives CONTACTS_EXISTING and tv_dc_new_contact gives CONTACTS_NEW. Any other id
            // reports nothing.
            switch (v.getId()) {
                case R.id.iv_dc_view_all: {
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.CONTACTS_VIEW_ALL);
                    break;
                }
                case R.id.tv_dc_existing: {
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.CONTACTS_EXISTING);
                    break;
                }
                case R.id.tv_dc_new_contact: {
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.CONTACTS_NEW);
                    break;
                }
            }
        }
    }

    public interface OnClickListener {
        public void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }

    /**
     * Replaces any earlier listener. Passing null stops all three actions from being reported.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
