/*
 * Holds the views of an account-detail row: counts, activity times, owner, two horizontal image
 * strips for internal and external connections, and a set of quick-action controls. The
 * constructor calls ButterKnife.bind, which attaches the click listeners, then looks up every view
 * field by id itself and wires each strip to its own ImageAdapter. Taps reach onClick, which maps
 * the tapped view's id to a BaseRecyclerViewAdapter.ClickedOn value. It passes that value, with
 * the adapter position, to the listener that the owner installs through setOnClickListener.
 */
package com.beldalix.salezshark.features.account.adapter.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.shared.adapter.ImageAdapter;
import com.beldalix.salezshark.features.shared.views.CircleImageView;

public class AccountDetailViewHolder extends BaseViewHolder {

    public LinearLayout rootLinearLayout;
    public TextView viewContactTextView;
    public TextView viewOpportunityTextView;
    public LinearLayout optionsLinearLayout;
    public LinearLayout addActivityLinearLayout;
    public ImageView avatarImageView;
    public TextView addressTextView;
    public TextView totalContactsTextView;
    public TextView totalOpportunitiesTextView;
    public TextView timeTextView;
    public TextView firstActivityTextView;
    public TextView lastActivityTextView;
    public CircleImageView ownerAvatarImageView;
    public TextView ownerTextView;
    public TextView internalConnectionTV;
    public TextView externalConnectionTV;
    public RecyclerView internalConnectionRV;
    public TextView addEmailActivityTV;
    public TextView addMeetingActivityTV;
    public TextView addCallActivityTV;
    public TextView addTodoActivityTV;
    public TextView addDemoActivityTV;
    public ImageView addEmailActivityIV;
    public ImageView addMeetingActivityIV;
    public ImageView addCallActivityIV;
    public ImageView addTodoActivityIV;
    public ImageView addDemoActivityIV;

    public ImageAdapter internalAdapter;
    public RecyclerView externalConnectionRV;
    public ImageAdapter externalAdapter;

    /**
     * onClick calls this field in every case without a null check, so it has to be set before any
     * bound view can be tapped.
     */
    public OnClickListener listener;

    public AccountDetailViewHolder(View itemView) {
        super(itemView);

        // This call only installs the click listeners for the ids that onClick handles; the view
        // fields below are not filled by it and are assigned by hand.
        ButterKnife.bind(this, itemView);

        // Each lookup casts to the field's type by inference, so a view of another type at that id
        // throws ClassCastException here. A missing id just leaves the field null.
        rootLinearLayout = ButterKnife.findById(itemView, R.id.ll_ac_root);
        viewContactTextView = ButterKnife.findById(itemView, R.id.tv_ac_view_contact);
        viewOpportunityTextView = ButterKnife.findById(itemView, R.id.tv_ac_view_opportunity);
        optionsLinearLayout = ButterKnife.findById(itemView, R.id.ll_ac_options);
        addActivityLinearLayout = ButterKnife.findById(itemView, R.id.ll_ac_add_activity);
        avatarImageView = ButterKnife.findById(itemView, R.id.iv_ac_avatar);
        addressTextView = ButterKnife.findById(itemView, R.id.tv_ac_address);
        totalContactsTextView = ButterKnife.findById(itemView, R.id.tv_ac_contacts_count);
        totalOpportunitiesTextView = ButterKnife.findById(itemView, R.id.tv_ac_opportunities_count);
        timeTextView = ButterKnife.findById(itemView, R.id.tv_ac_time);
        firstActivityTextView = ButterKnife.findById(itemView, R.id.tv_ac_first_activity_days);
        lastActivityTextView = ButterKnife.findById(itemView, R.id.tv_ac_last_activity_days);
        ownerAvatarImageView = ButterKnife.findById(itemView, R.id.iv_ac_owner_avatar);
        ownerTextView = ButterKnife.findById(itemView, R.id.tv_ac_owner_name);
        internalConnectionTV = ButterKnife.findById(itemView, R.id.tv_ac_rl_no_ir);
        externalConnectionTV = ButterKnife.findById(itemView, R.id.tv_ac_rl_no_er);
        internalConnectionRV = ButterKnife.findById(itemView, R.id.rv_ac_internal_relation);
        addEmailActivityTV = ButterKnife.findById(itemView, R.id.tv_ac_add_activity_email);
        addMeetingActivityTV = ButterKnife.findById(itemView, R.id.tv_ac_add_activity_meeting);
        addCallActivityTV = ButterKnife.findById(itemView, R.id.tv_ac_add_activity_call);
        addTodoActivityTV = ButterKnife.findById(itemView, R.id.tv_ac_add_activity_todo);
        addDemoActivityTV = ButterKnife.findById(itemView, R.id.tv_ac_add_activity_demo);
        addEmailActivityIV = ButterKnife.findById(itemView, R.id.iv_ac_add_activity_email);
        addMeetingActivityIV = ButterKnife.findById(itemView, R.id.iv_ac_add_activity_meeting);
        addCallActivityIV = ButterKnife.findById(itemView, R.id.iv_ac_add_activity_call);
        addTodoActivityIV = ButterKnife.findById(itemView, R.id.iv_ac_add_activity_todo);
        addDemoActivityIV = ButterKnife.findById(itemView, R.id.iv_ac_add_activity_demo);

        // Horizontal and not reversed, so connection images run in one row from the start edge and
        // scroll sideways.
        LinearLayoutManager internalLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        internalConnectionRV.setLayoutManager(internalLayoutManager);
        // Each strip gets its own adapter instance; callers fill internalAdapter and
        // externalAdapter separately through the public fields.
        internalAdapter = new ImageAdapter(itemView.getContext(), 3);
        internalConnectionRV.setAdapter(internalAdapter);

        // Found apart from the other lookups, but it must still come before its layout manager and
        // adapter are set.
        externalConnectionRV = ButterKnife.findById(itemView, R.id.rv_ac_external_relations);
        LinearLayoutManager externalLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        externalConnectionRV.setLayoutManager(externalLayoutManager);
        externalAdapter = new ImageAdapter(itemView.getContext(), 3);
        externalConnectionRV.setAdapter(externalAdapter);
    }

    /**
     * Related ids report different values: tv_ac_call gives CALL while the ll_ac_call container
     * gives NEW_ACTIVITY_CALL, and tv_ac_email gives EMAIL while ll_ac_email gives
     * NEW_ACTIVITY_EMAIL. Moving a listener between a label and its container therefore changes
     * what the receiver sees. Ids not listed are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ac_view_contact:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.CONTACT_VIEW);
                break;
            case R.id.tv_ac_view_opportunity:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.OPPORTUNITY_VIEW);
                break;
            // The owner's avatar and name fall through to the same OWNER_DETAIL value, so a tap on
            // either reports the same action.
            case R.id.iv_ac_owner_avatar:
            case R.id.tv_ac_owner_name:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.OWNER_DETAIL);
                break;
            // tv_ac_new_activity and tv_ac_add_activity report different values, NEW_ACTIVITY and
            // NEW_ACTIVITY_2, so the receiver can tell the two entry points apart.
            case R.id.tv_ac_new_activity:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY);
                break;
            case R.id.tv_ac_add_activity:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_2);
                break;
            case R.id.tv_ac_call:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.CALL);
                break;
            case R.id.ll_ac_call:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_CALL);
                break;
            case R.id.tv_ac_email:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.EMAIL);
                break;
            case R.id.ll_ac_email:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_EMAIL);
                break;
            case R.id.tv_ac_navigate:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NAVIGATE);
                break;
            case R.id.tv_ac_change_owner:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.CHANGE_OWNER);
                break;
            case R.id.ll_ac_meeting:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_MEETING);
                break;
            case R.id.ll_ac_demo:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_DEMO);
                break;
            case R.id.ll_ac_todo:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_TODO);
                break;
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the row position, which may be RecyclerView.NO_POSITION while the row is being
     * removed, and which control was tapped.
     */
    public interface OnClickListener {
        void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }
}
