/*
 * Holds the views of the opportunity header row: account, closing date, amount, probability,
 * activity days, creation date, stage, revenue, owner, controls for adding activities, and two
 * horizontal image strips for internal and external relations. The constructor looks up each view
 * by id and gives each strip its own layout manager and ImageAdapter. ButterKnife.bind attaches
 * OpportunityDetailViewHolder_ViewBinding, which routes taps on the twelve views in the @OnClick
 * list to onClick. onClick turns the tapped id into a ClickedOn value and passes it, with the
 * adapter position, to the listener set through setOnClickListener.
 */
package com.beldalix.salezshark.features.opportunity.adapter.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.shared.adapter.ImageAdapter;
import com.beldalix.salezshark.features.shared.views.CircleImageView;

public class OpportunityDetailViewHolder extends BaseViewHolder {
    public LinearLayout rootLinearLayout;
    public ImageView avatarImageView;
    public TextView accountTextView;
    public LinearLayout addActivityLinearLayout;
    public LinearLayout optionsLinearLayout;
    public TextView newActivityTextView;
    public TextView hideActivityTextView;
    public TextView closingDateTextView;
    public TextView amountTextView;
    public TextView probabilityTextView;
    public TextView firstActivityTextView;
    public TextView lastActivityTextView;
    public CircleImageView ownerAvatarImageView;
    public TextView dateCreatedTextView;
    public TextView stageTextView;
    public TextView stageEditTextView;
    public TextView expectedRevenueTextView;
    public TextView ownerTextView;
    public TextView noInternalConnectionTV;
    public TextView noExternalConnectionTV;
    public RecyclerView externalConnectionRV;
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
    public ImageAdapter externalAdapter;

    /**
     * onClick calls this directly on every bound tap, so it must be set before any of the twelve
     * bound views can be tapped.
     */
    public OnClickListener listener;

    public OpportunityDetailViewHolder(View itemView) {
        super(itemView);
        // This attaches the binding class, which looks up each id in the @OnClick list as a
        // required view and installs debouncing listeners that call onClick. The layout must
        // therefore contain all twelve ids. The fields below are filled by findById, not by that
        // binding.
        ButterKnife.bind(this, itemView);
        rootLinearLayout = ButterKnife.findById(itemView, R.id.ll_od_root);
        avatarImageView = ButterKnife.findById(itemView, R.id.iv_od_avatar);
        accountTextView = ButterKnife.findById(itemView, R.id.tv_od_account_name);
        optionsLinearLayout = ButterKnife.findById(itemView, R.id.ll_od_add_activity_options);
        newActivityTextView = ButterKnife.findById(itemView, R.id.tv_od_new_activity);
        hideActivityTextView = ButterKnife.findById(itemView, R.id.tv_od_hide_activity_options);
        addActivityLinearLayout = ButterKnife.findById(itemView, R.id.ll_od_add_activity);
        closingDateTextView = ButterKnife.findById(itemView, R.id.tv_od_closing_date);
        amountTextView = ButterKnife.findById(itemView, R.id.tv_od_amount);
        probabilityTextView = ButterKnife.findById(itemView, R.id.tv_od_probability);
        firstActivityTextView = ButterKnife.findById(itemView, R.id.tv_first_activity_days);
        lastActivityTextView = ButterKnife.findById(itemView, R.id.tv_last_activity_days);
        ownerAvatarImageView = ButterKnife.findById(itemView, R.id.iv_opportunity_detail_owner);
        dateCreatedTextView = ButterKnife.findById(itemView, R.id.tv_od_created_date);
        stageTextView = ButterKnife.findById(itemView, R.id.tv_od_stage);
        // The stage-edit label is both exposed here and bound as a click target, mapping to
        // STAGE_EDIT.
        stageEditTextView = ButterKnife.findById(itemView, R.id.label_opportunity_stage_edit);
        expectedRevenueTextView = ButterKnife.findById(itemView, R.id.tv_od_expected_revenue);
        ownerTextView = ButterKnife.findById(itemView, R.id.tv_od_owner_name);

        // Internal Relations
        noInternalConnectionTV = ButterKnife.findById(itemView, R.id.tv_od_no_ir);
        // The internal relations strip is set up below with the no-relations label above it.
        // Binding code decides which of the two shows.
        internalConnectionRV = ButterKnife.findById(itemView, R.id.rv_od_internal_relation);
        // These activity text and icon views are not in the @OnClick list. Taps for each activity
        // type are handled on the ll_od_* views instead.
        addEmailActivityTV = ButterKnife.findById(itemView, R.id.tv_od_add_activity_email);
        addMeetingActivityTV = ButterKnife.findById(itemView, R.id.tv_od_add_activity_meeting);
        addCallActivityTV = ButterKnife.findById(itemView, R.id.tv_od_add_activity_call);
        addTodoActivityTV = ButterKnife.findById(itemView, R.id.tv_od_add_activity_todo);
        addDemoActivityTV = ButterKnife.findById(itemView, R.id.tv_od_add_activity_demo);
        addEmailActivityIV = ButterKnife.findById(itemView, R.id.iv_od_add_activity_email);
        addMeetingActivityIV = ButterKnife.findById(itemView, R.id.iv_od_add_activity_meeting);
        addCallActivityIV = ButterKnife.findById(itemView, R.id.iv_od_add_activity_call);
        addTodoActivityIV = ButterKnife.findById(itemView, R.id.iv_od_add_activity_todo);
        addDemoActivityIV = ButterKnife.findById(itemView, R.id.iv_od_add_activity_demo);
        // The layout is horizontal and not reversed, so relation images scroll sideways in one
        // row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        internalConnectionRV.setLayoutManager(layoutManager);
        // Each strip gets its own ImageAdapter instance, so the two lists hold separate data.
        internalAdapter = new ImageAdapter(itemView.getContext(), 3);
        internalConnectionRV.setAdapter(internalAdapter);

        // External Relations
        noExternalConnectionTV = ButterKnife.findById(itemView, R.id.tv_od_no_er);
        externalConnectionRV = ButterKnife.findById(itemView, R.id.rv_od_external_relations);
        // A second layout manager is built because the internal strip's manager is already
        // attached to another RecyclerView and cannot be reused.
        LinearLayoutManager externalLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        externalConnectionRV.setLayoutManager(externalLayoutManager);
        externalAdapter = new ImageAdapter(itemView.getContext(), 3);
        externalConnectionRV.setAdapter(externalAdapter);
    }

    /**
     * Each id in this list has a matching case in the switch below and a matching binding in the
     * ViewBinding class. Adding a clickable view needs all three changed together.
     */
    @OnClick({
            R.id.tv_od_new_activity,
            R.id.tv_od_hide_activity_options,
            R.id.tv_od_account_name,
            R.id.tv_change_owner,
            R.id.iv_opportunity_detail_owner,
            R.id.tv_od_owner_name,
            R.id.label_opportunity_stage_edit,
            R.id.ll_od_email,
            R.id.ll_od_meeting,
            R.id.ll_od_call,
            R.id.ll_od_todo,
            R.id.ll_od_demo
    })
    public void onClick(View view) {
        // The tapped view's id selects the ClickedOn value. The hide-options control sends
        // NEW_ACTIVITY_2, which is distinct from the NEW_ACTIVITY sent by the new-activity
        // control.
        switch (view.getId()) {
            case R.id.tv_od_new_activity:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY);
                break;

            case R.id.tv_od_hide_activity_options:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_2);
                break;

            case R.id.tv_od_account_name:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.ACCOUNT_DETAIL);
                break;

            // tv_change_owner has no field in this class. It is reached only through the binding
            // class.
            case R.id.tv_change_owner:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.CHANGE_OWNER);
                break;

            // The owner avatar and the owner name both lead to OWNER_DETAIL.
            case R.id.iv_opportunity_detail_owner:
            case R.id.tv_od_owner_name:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.OWNER_DETAIL);
                break;

            case R.id.label_opportunity_stage_edit:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.STAGE_EDIT);
                break;

            // The five activity-type views map one to one onto the NEW_ACTIVITY_* values. The
            // braces in the later cases only scope the statements and change nothing.
            case R.id.ll_od_email:
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_EMAIL);
                break;

            case R.id.ll_od_meeting: {
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_MEETING);
                break;
            }

            case R.id.ll_od_call: {
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_CALL);
                break;
            }

            case R.id.ll_od_todo: {
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_TODO);
                break;
            }

            case R.id.ll_od_demo: {
                listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.NEW_ACTIVITY_DEMO);
                break;
            }
        }
    }

    /**
     * Replaces any earlier listener. Only one listener is held at a time.
     */
    public void setOnClickListener(OnClickListener clickListener) {
        listener = clickListener;
    }

    /**
     * It receives the adapter position, which is NO_POSITION (-1) if the row is no longer bound,
     * and the ClickedOn value for the tapped control.
     */
    public interface OnClickListener {
        void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }
}
