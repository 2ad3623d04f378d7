/*
 * Shows a list of users in which any user whose id is 0 becomes a header row that shows only the
 * name, and every other user becomes a relation row with name, designation, report-to name and a
 * picture. A tap on a relation row goes from the row view to its holder, then to a forwarding
 * listener set at bind time, and then to the adapter-level listener with the row's adapter
 * position. replaceAll swaps the backing data without notifying, so the caller must trigger a
 * refresh afterwards.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.views.CircleImageView;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class RelationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder inflates a different layout
     * for each.
     */
    private static final int HEADER = 0;
    private static final int ITEM = 1;
    /**
     * Owned by the adapter; replaceAll copies entries into it, so later changes to the caller's
     * list do not reach it.
     */
    private ArrayList<UserModel> relations;
    private Context context;
    private OnRelationClickListener listener;

    /**
     * Starts empty, so no rows show until replaceAll is followed by a notify call.
     */
    public RelationAdapter(Context context) {
        this.context = context;
        this.relations = new ArrayList<>();
    }

    /**
     * Stored once and read when a click happens, so setting it after rows are bound still works.
     */
    public void setOnRelationClickListener(OnRelationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_relation_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_relation_adapter, parent, false);
            return new RelationViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the type check because both the header branch and the relation branch
        // read it.
        UserModel relationModel = relations.get(position);
        if (holder instanceof RelationViewHolder) {
            RelationViewHolder relationViewHolder = (RelationViewHolder) holder;
            relationViewHolder.relationOwnersNameTextView.setText(relationModel.getName());
            relationViewHolder.relationOwnersDesignationTextView.setText(relationModel.getDesignation());
            relationViewHolder.relationOwnersSupervisedByTextView.setText(relationModel.getReportToName());
            // A fresh forwarder is set on every bind and replaces the one from the recycled
            // holder's previous row; it reads the adapter's listener field when clicked.
            relationViewHolder.setOnClickListener(new OnRelationClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });

            // Passed to the image loader as the placeholder, built from the name at 56 by 56.
            TextDrawable placeholder = CommonUtils.generateTextDrawable(relationModel.getName(), 56, 56);
            ImageLoaderUtils.loadImage(context, relationModel.getPictureUrl(), relationViewHolder.relationOwnersImageView,
                    placeholder);
        } else {
            // Only two holder types are ever created, so any holder that is not a relation holder
            // is a header holder.
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.nameTextView.setText(relationModel.getName());
        }
    }

    @Override
    public int getItemCount() {
        return relations.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An id of 0 marks a header; for example, ids [0, 12, 15] give HEADER, ITEM, ITEM.
        return relations.get(position).getId() == 0 ? HEADER : ITEM;
    }

    /**
     * Lets click handlers map a reported position back to its model; an out-of-range position
     * throws IndexOutOfBoundsException.
     */
    public UserModel get(int position) {
        return relations.get(position);
    }

    /**
     * Clears and then copies, so passing an empty list empties the adapter; there is no notify
     * call here.
     */
    public void replaceAll(List<UserModel> relations) {
        this.relations.clear();
        this.relations.addAll(relations);
    }

    /**
     * Receives the adapter position of a tapped relation row; header holders register no click
     * handling, so headers never reach it.
     */
    public interface OnRelationClickListener {
        void onClick(int position);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView nameTextView;

        public HeaderViewHolder(View view) {
            super(view);
            nameTextView = ButterKnife.findById(itemView, R.id.tv_relation_header_name);
        }
    }

    /**
     * Registers itself on the whole row in its constructor and reports getAdapterPosition to
     * whatever listener the adapter bound.
     */
    public static class RelationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircleImageView relationOwnersImageView;
        private TextView relationOwnersNameTextView;
        private TextView relationOwnersDesignationTextView;
        private TextView relationOwnersSupervisedByTextView;

        private OnRelationClickListener listener;

        public RelationViewHolder(View itemView) {
            super(itemView);
            relationOwnersImageView = ButterKnife.findById(itemView, R.id.civ_relation_image);
            relationOwnersNameTextView = ButterKnife.findById(itemView, R.id.tv_relation_owners_name);
            relationOwnersDesignationTextView = ButterKnife.findById(itemView, R.id.tv_relation_owners_designation);
            relationOwnersSupervisedByTextView = ButterKnife.findById(itemView, R.id.tv_relation_owner_supervised_by);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be NO_POSITION (-1) while a removal is pending, and that
                // value is passed on unchanged.
                listener.onClick(getAdapterPosition());
            }
        }

        public void setOnClickListener(OnRelationClickListener listener) {
            this.listener = listener;
        }

        public interface OnClickListener {
            void onClick(int position);
        }

    }
}
