/*
 * Holds the views of one activity row (icon, overdue tag, description, schedule time and
 * scheduled-with name) and reports taps on the task-detail layout to one private listener. The
 * listener gets only the adapter position, not the View, so callers tell rows apart by position
 * alone.
 */
package com.beldalix.salezshark.features.activity.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;

public class ActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public LinearLayout rootLinearLayout;
    public ImageView iconImageView, overDueTagImageView;
    public TextView descriptionTextView, scheduleTimeTextView, scheduleWithTextView;
    private OnClickListener listener;

    public ActivityViewHolder(View itemView) {
        super(itemView);
        View root = itemView;

        // findById casts the found view to the field's type, so each id here must name a view of
        // matching type in the inflated layout, or the constructor throws ClassCastException.
        overDueTagImageView = ButterKnife.findById(root, R.id.tv_task_overdue_tag);
        descriptionTextView = ButterKnife.findById(root, R.id.tv_task_detail);
        scheduleTimeTextView = ButterKnife.findById(root, R.id.tv_task_schedule_time);
        scheduleWithTextView = ButterKnife.findById(root, R.id.tv_task_owner_name);
        iconImageView = ButterKnife.findById(root, R.id.iv_icon_task);
        rootLinearLayout = ButterKnife.findById(root, R.id.ll_ld_activity);

        // Kept as a local because it is needed only to register the click; rootLinearLayout itself
        // gets no listener here.
        LinearLayout layoutTask = ButterKnife.findById(root, R.id.ll_item_task_detail);
        layoutTask.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Read at click time, so it can be RecyclerView.NO_POSITION (-1) if the row is being
            // removed.
            listener.onClick(getAdapterPosition());
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(int position);
    }

}
