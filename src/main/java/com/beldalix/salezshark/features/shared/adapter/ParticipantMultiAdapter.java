/*
 * Backs a RecyclerView list of participants that can each be checked, with null entries in the
 * list drawn as an indeterminate loading row. The caller's participant list and its map of checked
 * states are kept by reference, not copied. Binding reads each row's checkbox state from that map.
 * A tap on a row flips its checkbox and reports the position and new state through
 * OnParticipantClickListener. The adapter never writes to the map, so the listener must record
 * changes there for them to survive a rebind.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.features.shared.views.CircleImageView;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ParticipantMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private Context context;
    /**
     * Holds the same list object the constructor receives, so addAll and getParticipants act on
     * the caller's list; a null element marks a loading row.
     */
    private ArrayList<UserModel> participants = new ArrayList<>();
    /**
     * Checked state per participant, looked up through UserModel's equals and hashCode; a missing
     * key counts as unchecked.
     */
    private HashMap<UserModel, Boolean> modelMap = new HashMap<>();
    private OnParticipantClickListener listener;

    public ParticipantMultiAdapter(Context context, ArrayList<UserModel> participants, HashMap<UserModel, Boolean> modelMap) {
        this.context = context;
        this.participants = participants;
        this.modelMap = modelMap;
    }

    /**
     * Appends to the shared list and redraws every row; appending a null element adds a loading
     * row at the end.
     */
    public void addAll(ArrayList<UserModel> users) {
        participants.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return participants.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot becomes the loading row and any other entry becomes a participant row, so
        // the list itself decides where loading rows appear.
        return participants.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    /**
     * Returns the live list rather than a copy, so a caller that adds or removes entries here must
     * then notify the adapter itself.
     */
    public ArrayList<UserModel> getParticipants() {
        return participants;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder class rather than the view type; both follow from the same null
        // check in getItemViewType.
        if (viewHolder instanceof ParticipantMultiViewHolder) {
            ParticipantMultiViewHolder holder = (ParticipantMultiViewHolder) viewHolder;
            UserModel userModel = participants.get(position);
            String designation = userModel.getDesignation();
            String reportToName = userModel.getReportToName();

            // Each text field falls back to the label_empty string when its value is null or
            // empty, so a recycled row never keeps the previous user's text.
            if (!TextUtils.isEmpty(userModel.getName())) {
                holder.participantNameTextView.setText(userModel.getName());
            } else { holder.participantNameTextView.setText(context.getString(R.string.label_empty)); }
            if (!TextUtils.isEmpty(designation)) {
                holder.participantDesignationTextView.setText(designation);
            } else { holder.participantDesignationTextView.setText(context.getString(R.string.label_empty)); }
            if (!TextUtils.isEmpty(reportToName)) {
                holder.participantSupervisedByTextView.setText(reportToName);
            } else { holder.participantSupervisedByTextView.setText(context.getString(R.string.label_empty)); }
            // The listener is only assigned when one exists, so a holder bound before
            // setOnItemClickListener has none until it is bound again.
            if (listener != null) { holder.setOnItemClickListener(listener); }
            // The map value is a Boolean, so a missing key or null value is checked first and
            // leaves the box unchecked rather than unboxing null.
            if (modelMap.get(userModel) != null) {
                holder.participantCheckBox.setChecked(modelMap.get(userModel));
            } else {
                holder.participantCheckBox.setChecked(false);
            }
            ImageLoaderUtils.loadImage(context, userModel.getPictureUrl(), holder.participantImageView, R.drawable.ic_user_place_holder);
        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                return new ParticipantMultiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_participant_multi_adapter, viewGroup, false));
            case TYPE_LOADING:
                return new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_load_more, viewGroup, false));
            default:
                return null;
        }
    }

    public interface OnParticipantClickListener {
        /**
         * isChecked is the checkbox state after the tap has already toggled it.
         */
        void onParticipantClick(View itemView, int position, boolean isChecked);
    }

    public void setOnItemClickListener(OnParticipantClickListener listener) {
        this.listener = listener;
    }

    public static class ParticipantMultiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView participantImageView;
        TextView participantNameTextView;
        TextView participantDesignationTextView;
        TextView participantSupervisedByTextView;
        CheckBox participantCheckBox;

        OnParticipantClickListener listener;

        public ParticipantMultiViewHolder(View view) {
            super(view);
            // The whole row is the click target, not just the checkbox.
            view.setOnClickListener(this);
            participantImageView = ButterKnife.findById(view, R.id.civ_participant);
            participantNameTextView = ButterKnife.findById(view, R.id.tv_participant_name);
            participantDesignationTextView = ButterKnife.findById(view, R.id.tv_participant_designation);
            participantSupervisedByTextView = ButterKnife.findById(view, R.id.tv_participant_supervised_by);
            participantCheckBox = ButterKnife.findById(view, R.id.cb_participant);
        }

        @Override
        public void onClick(View view) {
            // Toggling before notifying means the listener receives the new state; for example,
            // tapping an unchecked row reports true.
            participantCheckBox.setChecked(!participantCheckBox.isChecked());
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                // mid-update, and that value reaches the listener unchanged.
                listener.onParticipantClick(view, getAdapterPosition(), participantCheckBox.isChecked());
            }
        }

        public void setOnItemClickListener(OnParticipantClickListener listener) {
            this.listener = listener;
        }
    }

}
