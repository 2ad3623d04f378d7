/*
 * Holds the views of one document row and reports a tap on the row's linear layout to a listener,
 * passing the tapped view and the row's adapter position. Taps are ignored until
 * setOnClickListener is given a listener.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseViewHolder;

public class DocumentViewHolder extends BaseViewHolder implements View.OnClickListener {
    public TextView nameTextView, createdByTextView, createdDateTextView;
    public ImageView thumbImageView;
    public LinearLayout linearLayout;
    private OnClickListener listener;

    /**
     * When isAverageHeight is set, padding_large pixels are applied to every side of the row,
     * replacing the padding from the layout. When it is false, that padding stays.
     */
    public DocumentViewHolder(View documentView, boolean isAverageHeight) {
        super(documentView);

        if (isAverageHeight) {
            int padding = documentView.getContext().getResources().getDimensionPixelSize(R.dimen.padding_large);
            documentView.setPadding(padding, padding, padding, padding);
        }

        nameTextView = ButterKnife.findById(documentView, R.id.tv_document_name);
        createdDateTextView = ButterKnife.findById(documentView, R.id.tv_document_date);
        createdByTextView = ButterKnife.findById(documentView, R.id.tv_document_owner_name);
        thumbImageView = ButterKnife.findById(documentView, R.id.iv_document);

        linearLayout = ButterKnife.findById(documentView, R.id.ll_item_document);
        linearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The position comes from getAdapterPosition at tap time, so it follows items that
            // moved since binding. It is NO_POSITION (-1) if the row is being removed.
            listener.onDocumentClick(v, getAdapterPosition());
        }
    }

    public interface OnClickListener {
        public void onDocumentClick(View view, int position);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
