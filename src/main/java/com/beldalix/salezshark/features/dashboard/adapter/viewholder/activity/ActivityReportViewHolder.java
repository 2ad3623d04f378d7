/*
 * Holds the views of one activity report row: subject, schedule time, owner name, related module
 * text and icon, an overdue tag and a type icon. The constructor looks up each view by id, and a
 * tap on the inner detail layout is sent to the listener. The listener gets the adapter position
 * together with ClickedOn.DASHBOARD_ACTIVITY_REPORT_ITEM, so one handler shared by several sources
 * can tell this tap apart.
 */
package com.beldalix.salezshark.features.dashboard.adapter.viewholder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;

public class ActivityReportViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * LinearLayout
     */
    public LinearLayout rootLinearLayout;

    /**
     * TextView
     */
    public TextView relatedModuleTextView;
    public TextView subjectTextView;
    public TextView scheduleWithTextView;
    public TextView scheduleTimeTextView;

    /**
     * ImageView
     */
    public ImageView overDueTagImageView;
    public ImageView relatedModuleImageView;
    public ImageView iconImageView;

    /* Listener */
    private OnClickListener listener;


    public ActivityReportViewHolder(View itemView) {
        super(itemView);

        // ButterKnife.findById casts to the declared field type, so each id must belong to a view
        // of that type in the row layout, or this throws ClassCastException.
        overDueTagImageView = ButterKnife.findById(itemView, R.id.tv_task_overdue_tag_report);
        subjectTextView = ButterKnife.findById(itemView, R.id.tv_task_subject_report);
        scheduleTimeTextView = ButterKnife.findById(itemView, R.id.tv_task_schedule_time_report);
        scheduleWithTextView = ButterKnife.findById(itemView, R.id.tv_task_owner_name_report);
        relatedModuleTextView = ButterKnife.findById(itemView, R.id.tv_task_report_related_module);
        iconImageView = ButterKnife.findById(itemView, R.id.iv_icon_task_report);
        relatedModuleImageView = ButterKnife.findById(itemView, R.id.iv_task_report_related_module);

        // rootLinearLayout is kept for the binding code but gets no click handler; taps are taken
        // from the inner detail layout below.
        rootLinearLayout = ButterKnife.findById(itemView, R.id.ll_activity_report);
        // The detail layout is held only in a local variable, so its click handler is set once
        // here and cannot be changed from outside the holder.
        LinearLayout parentLinearLayout = ButterKnife.findById(itemView, R.id.ll_item_task_report_detail);
        parentLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps before a listener is set are dropped. The position may be RecyclerView.NO_POSITION
        // (-1) while the row is being removed.
        if (listener != null) {
            listener.onClick(getAdapterPosition(), BaseRecyclerViewAdapter.ClickedOn.DASHBOARD_ACTIVITY_REPORT_ITEM);
        }
    }


    public void setOnClickListener(ActivityReportViewHolder.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the other holders' callbacks, this one also carries a ClickedOn value, so it fits
     * handlers that already switch on where the tap came from.
     */
    public interface OnClickListener {
        void onClick(int position, BaseRecyclerViewAdapter.ClickedOn clickedOn);
    }
}
