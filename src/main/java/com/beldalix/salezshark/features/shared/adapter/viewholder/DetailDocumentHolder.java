/*
 * Holds the documents section of a detail screen: a count label, empty-state text, a loading bar,
 * upload and view-all controls, and a nested vertical document list with its own DocumentAdapter.
 * The constructor wires both controls to this holder. Its onClick turns the tapped view's id into
 * a ClickedOn value and passes it, with the holder's adapter position, to the registered listener.
 * The nested list and adapter are built once and exist for the whole life of the holder.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder;

import android.support.v4.content.ContextCompat;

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
import com.beldalix.salezshark.features.shared.adapter.DocumentAdapter;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;

public class DetailDocumentHolder extends BaseViewHolder implements View.OnClickListener {
    public TextView noDocumentTextView, documentCountTextView, documentsUpload;
    public ImageView textViewAll;
    public DocumentAdapter adapter;
    private OnClickListener listener;
    public RecyclerView documentRecyclerView;
    public ProgressBar progressBar;

    public DetailDocumentHolder(View view) {
        super(view);

        // Text view for No Documents
        noDocumentTextView = ButterKnife.findById(view, R.id.tv_ld_no_documents);

        // Text view for showing document's name
        documentCountTextView = ButterKnife.findById(view, R.id.tv_ld_documents_name);

        // Progressbar
        progressBar = ButterKnife.findById(view, R.id.pb_loading);

        // Text view for document's upload
        documentsUpload = ButterKnife.findById(view, R.id.tv_upload_document);
        documentsUpload.setOnClickListener(this);

        // image view for document's view all
        textViewAll = ButterKnife.findById(view, R.id.tv_ld_documents_view_all);
        textViewAll.setOnClickListener(this);

        // recycler view for document item adapter
        RecyclerView.LayoutManager documentLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        documentRecyclerView = ButterKnife.findById(view, R.id.rv_ld_documents);
        // The transparent divider drawable spaces out the nested document rows.
        documentRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(view.getContext(), R.drawable.shape_divider_transparent)));
        documentRecyclerView.setLayoutManager(documentLayoutManager);

        // document adapter
        adapter = new DocumentAdapter(view.getContext(), 2);
        // The adapter is public so code outside the holder can load the documents shown in the
        // nested list.
        documentRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // tv_ld_documents_view_all reports DOCUMENTS_VIEW_ALL and tv_upload_document reports
            // DOCUMENTS_UPLOAD. Other ids, and any tap while no listener is set, produce no
            // callback.
            switch (v.getId()) {
                case R.id.tv_ld_documents_view_all:
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.DOCUMENTS_VIEW_ALL);
                    break;

                case R.id.tv_upload_document:
                    listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.DOCUMENTS_UPLOAD);
                    break;
            }
        }
    }

    public interface OnClickListener {
        public void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }

    /**
     * Replaces any earlier listener. Passing null turns click reporting off for both controls.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
