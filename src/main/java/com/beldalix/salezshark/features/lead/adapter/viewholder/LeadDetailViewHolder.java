/*
 * Holds the views of a lead-detail row and turns taps on its action views into ClickedOn codes for
 * one listener. The constructor binds the click handlers through ButterKnife, looks up each
 * display view into a public field, and sets up two horizontal image lists with their own
 * adapters. A tap goes from a view, through the debounced listener that
 * LeadDetailViewHolder_ViewBinding set on it, into onClick. onClick maps the view id to a
 * ClickedOn value and passes it, with the row position, to the listener. That listener has to be
 * set before any bound view is tapped.
 */
package com.beldalix.salezshark.features.lead.adapter.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.shared.adapter.ImageAdapter;
import com.beldalix.salezshark.features.shared.views.CircleImageView;

public class LeadDetailViewHolder extends BaseViewHolder {

    /**
     * Receives every dispatched click. It can be set directly or through setOnClickListener, and
     * the last assignment wins.
     */
    public OnClickListener listener;

    /**
     * Views are found once in the constructor and kept here, so the row can be filled without
     * searching the view tree again.
     */
    public FrameLayout avatarContainerFrameLayout;
    public LinearLayout rootLinearLayout;
    public LinearLayout optionsLinearLayout;
    public LinearLayout addActivityLinearLayout;
    public ProgressBar progressConversion;
    public CircleImageView avatarImageView;
    public TextView designationTextView;
    public TextView companyTextView;
    public TextView ratingTextView;
    public TextView statusTextView;
    public TextView conversionTextView;
    public TextView timeTextView;
    public TextView firstActivityTextView;
    public TextView lastActivityTextView;
    public CircleImageView ownerAvatarImageView;
    public TextView ownerTextView;
    public TextView internalConnectionTV;
    public TextView externalConnectionTV;
    public RecyclerView internalConnectionRV;
    public RecyclerView externalConnectionRV;
    public TextView addCallActivityTV;
    public TextView addMeetingActivityTV;
    public TextView addDemoActivityTV;
    public TextView addEmailActivityTV;
    public TextView addTodoActivityTV;
    public ImageView addCallActivityIV;
    public ImageView addMeetingActivityIV;
    public ImageView addDemoActivityIV;
    public ImageView addEmailActivityIV;
    public ImageView addTodoActivityIV;

    /**
     * Adapters for the two connection lists, created once per holder.
     */
    public ImageAdapter externalAdapter;
    public ImageAdapter internalAdapter;

    public LeadDetailViewHolder(View view) {
        super(view);
        // Attaches the click handlers from LeadDetailViewHolder_ViewBinding
        ButterKnife.bind(this, view);
        // Only views that display data are fetched here; the clickable views are fetched by the
        // binding class. tv_ld_owner and iv_ld_owner are looked up in both places.
        avatarContainerFrameLayout = ButterKnife.findById(view, R.id.fl_avatar_container);
        rootLinearLayout = ButterKnife.findById(view, R.id.ll_ld_root);
        optionsLinearLayout = ButterKnife.findById(view, R.id.ll_ld_options);
        addActivityLinearLayout = ButterKnife.findById(view, R.id.ll_ld_add_activity);
        progressConversion = ButterKnife.findById(view, R.id.pb_ld_detail);
        avatarImageView = ButterKnife.findById(view, R.id.iv_ld_avatar);
        designationTextView = ButterKnife.findById(view, R.id.tv_designation);
        companyTextView = ButterKnife.findById(view, R.id.tv_company);
        statusTextView = ButterKnife.findById(view, R.id.tv_ld_status);
        ratingTextView = ButterKnife.findById(view, R.id.tv_ld_rating);
        conversionTextView = ButterKnife.findById(view, R.id.tv_ld_conversion_percent);
        timeTextView = ButterKnife.findById(view, R.id.tv_ld_time);
        firstActivityTextView = ButterKnife.findById(view, R.id.tv_ld_first_activity_days);
        lastActivityTextView = ButterKnife.findById(view, R.id.tv_ld_last_activity_days);
        ownerAvatarImageView = ButterKnife.findById(view, R.id.iv_ld_owner);
        ownerTextView = ButterKnife.findById(view, R.id.tv_ld_owner);
        internalConnectionTV = ButterKnife.findById(view, R.id.tv_ld_rl_no_ir);
        externalConnectionTV = ButterKnife.findById(view, R.id.tv_ld_rl_no_er);
        internalConnectionRV = ButterKnife.findById(view, R.id.rv_ld_internal_relation);
        addEmailActivityTV = ButterKnife.findById(view, R.id.tv_ld_add_activity_email);
        addMeetingActivityTV = ButterKnife.findById(view, R.id.tv_ld_add_activity_meeting);
        addCallActivityTV = ButterKnife.findById(view, R.id.tv_ld_add_activity_call);
        addTodoActivityTV = ButterKnife.findById(view, R.id.tv_ld_add_activity_todo);
        addDemoActivityTV = ButterKnife.findById(view, R.id.tv_ld_add_activity_demo);
        addEmailActivityIV = ButterKnife.findById(view, R.id.iv_ld_add_activity_email);
        addMeetingActivityIV = ButterKnife.findById(view, R.id.iv_ld_add_activity_meeting);
        addCallActivityIV = ButterKnife.findById(view, R.id.iv_ld_add_activity_call);
        addTodoActivityIV = ButterKnife.findById(view, R.id.iv_ld_add_activity_todo);
        addDemoActivityIV = ButterKnife.findById(view, R.id.iv_ld_add_activity_demo);

        // Each list needs its own LayoutManager, because RecyclerView rejects a manager that is
        // already attached to another list.
        LinearLayoutManager iRLayoutManager =
                new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        internalConnectionRV.setLayoutManager(iRLayoutManager);
        // Both image adapters are built the same way, with the row's context and the argument 3.
        internalAdapter = new ImageAdapter(view.getContext(), 3);
        internalConnectionRV.setAdapter(internalAdapter);

        // The external list is found here, apart from the other lookups. It must be assigned
        // before setLayoutManager below, or that call would run on null.
        externalConnectionRV =
                ButterKnife.findById(view, R.id.rv_ld_external_relations);
        LinearLayoutManager eRLayoutManager =
                new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        externalConnectionRV.setLayoutManager(eRLayoutManager);
        externalAdapter = new ImageAdapter(view.getContext(), 3);
        externalConnectionRV.setAdapter(externalAdapter);
    }

    /**
     * Nothing here ties this method to clicks; it is reached through the listeners
     * LeadDetailViewHolder_ViewBinding sets on the sixteen views it binds.
     */
    public void onClick(View v) {
        // The listener is used with no null check, so setOnClickListener must run before the first
        // tap. An id with no case matches nothing, and no event is sent.
        switch (v.getId()) {
            case R.id.tv_ld_call:
                // For example, a tap on tv_ld_call while the row sits at adapter position 2 sends
                // onClick(2, CALL).
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.CALL);
                break;
            case R.id.tv_ld_email:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.EMAIL);
                break;
            case R.id.tv_ld_new_activity:
                listener.onClick(getAdapterPosition(),
                        BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY);
                break;
            case R.id.tv_ld_navigate:
                listener.onClick(getAdapterPosition(),
                        BaseRecyclerViewAdapter.ClickedOn.NAVIGATE);
                break;
            case R.id.tv_ld_change_owner:
                listener.onClick(getAdapterPosition(),
                        BaseRecyclerViewAdapter.ClickedOn.CHANGE_OWNER);
                break;
            case R.id.tv_ld_convert:
                listener.onClick(getAdapterPosition(),
                        BaseRecyclerViewAdapter.ClickedOn.CONVERT);
                break;
            // The owner name and the owner avatar both send OWNER_DETAIL, so the listener cannot
            // tell which one was tapped.
            case R.id.tv_ld_owner:
            case R.id.iv_ld_owner:
                listener.onClick(getAdapterPosition(),
                        BaseRecyclerViewAdapter.ClickedOn.OWNER_DETAIL);
                break;
            case R.id.tv_ld_edit_status:
                listener.onClick(getAdapterPosition(),
                        BaseRecyclerViewAdapter.ClickedOn.STATUS);
                break;
            case R.id.tv_ld_edit_rating:
                listener.onClick(getAdapterPosition(),
                        BaseRecyclerViewAdapter.ClickedOn.RATING);
                break;
            // tv_ld_add_activity sends NEW_ACTIVITY_2, a code separate from the NEW_ACTIVITY sent
            // by tv_ld_new_activity, so the listener receives the two entry points as different
            // events.
            case R.id.tv_ld_add_activity:
                listener.onClick(getAdapterPosition(),
                        BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_2);
                break;
            // Each ll_ld_* container sends a NEW_ACTIVITY_* code that names one activity type.
            case R.id.ll_ld_email:
                listener.onClick(getAdapterPosition(),
                        BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_EMAIL);
                break;
            case R.id.ll_ld_meeting:
                listener.onClick(getAdapterPosition(),
                        BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_MEETING);
                break;
            case R.id.ll_ld_call:
                listener.onClick(getAdapterPosition(),
                        BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_CALL);
                break;
            case R.id.ll_ld_todo:
                listener.onClick(getAdapterPosition(),
                        BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_TODO);
                break;
            case R.id.ll_ld_demo:
                listener.onClick(getAdapterPosition(),
                        BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_DEMO);
                break;
        }
    }

    /**
     * Receives the position from getAdapterPosition and the ClickedOn code of the tapped view.
     */
    public interface OnClickListener {
        void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }

    /**
     * Replaces any earlier listener, including one assigned straight to the public field.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
