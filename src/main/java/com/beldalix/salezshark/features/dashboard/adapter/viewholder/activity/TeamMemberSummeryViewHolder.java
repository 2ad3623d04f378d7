/*
 * Holds the views of one team member activity summary row: name, image, a total count and separate
 * counts for calls, sent emails, meetings, demos, chats and others. The constructor finds all of
 * these in the inflated row by id and makes the holder the click handler of the root layout. A tap
 * becomes the holder's adapter position and goes to the OnClickListener set through
 * setOnClickListener. Taps are ignored until that listener is set. Filling the count fields is
 * left to the adapter that binds this holder.
 */
package com.beldalix.salezshark.features.dashboard.adapter.viewholder.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.shared.views.CircleImageView;

public class TeamMemberSummeryViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * LinearLayout
     */
    public LinearLayout rootLinearLayout;

    /**
     * CircleImageView
     */
    public CircleImageView teamMemberImageView;

    /**
     * TextView
     */
    public TextView memberNameTextView;
    public TextView totalCountTextView;
    public TextView callCountTextView;
    public TextView sentEmailCountTextView;
    public TextView meetingsCountTextView;
    public TextView demoTextView;
    public TextView chatCountTextView;
    public TextView othersCountTextView;


    /* Listener */
    private OnClickListener listener;


    public TeamMemberSummeryViewHolder(View itemView) {
        super(itemView);

        // Each id must exist in the row layout and refer to a TextView; otherwise the field is
        // null or the cast in findById throws.
        totalCountTextView = ButterKnife.findById(itemView, R.id.tv_total_count);
        memberNameTextView = ButterKnife.findById(itemView, R.id.tv_team_member_name);
        sentEmailCountTextView = ButterKnife.findById(itemView, R.id.tv_Sent_Email_count);
        callCountTextView = ButterKnife.findById(itemView, R.id.tv_call_made_count);
        meetingsCountTextView = ButterKnife.findById(itemView, R.id.tv_meeting_count);
        demoTextView = ButterKnife.findById(itemView, R.id.tv_demo_count);
        chatCountTextView = ButterKnife.findById(itemView, R.id.tv_chat_count);
        othersCountTextView = ButterKnife.findById(itemView, R.id.tv_others_count);
        teamMemberImageView = ButterKnife.findById(itemView, R.id.civ_team_member_image);

        rootLinearLayout = ButterKnife.findById(itemView, R.id.ll_item_team_member_summery_detail);
        // The holder registers itself once here, so replacing the listener later needs no new view
        // handler.
        rootLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The position is read at tap time. It can be RecyclerView.NO_POSITION (-1) while the
            // row is being removed, and it is passed on unchanged.
            listener.onClick(getAdapterPosition());
        }
    }


    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the row position is passed, so the handler must look up the team member in its own
     * data.
     */
    public interface OnClickListener {
        void onClick(int position);
    }
}
