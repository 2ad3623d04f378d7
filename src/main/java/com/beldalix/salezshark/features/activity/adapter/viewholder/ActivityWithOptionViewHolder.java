/*
 * Backs an activity row that can be swiped to reveal edit and delete buttons, and turns every tap
 * in it into a call carrying the row's adapter position and a ClickedOn value. The constructor
 * configures the SwipeLayout to pull out the left-side panel with right swipes disabled. It then
 * registers this holder on the swipe surface, both buttons and the item layout. onClick closes the
 * swipe panel before notifying, so the row returns to rest whatever was tapped. A listener must be
 * set through setOnClickListener before any tap has an effect.
 */
package com.beldalix.salezshark.features.activity.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.SwipeLayout;

public class ActivityWithOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView dateTextView, descriptionTextView, scheduleTimeTextView, scheduleWithTextView;
    public ImageView imageActivityIcon, overDueTagImageView;
    public LinearLayout linearLayout;
    private OnClickListener listener;
    private SwipeLayout swipeLayout;

    public ActivityWithOptionViewHolder(View itemView) {
        super(itemView);

        View root = itemView;

        overDueTagImageView = ButterKnife.findById(root, R.id.tv_task_overdue_tag);

        // The swipe container must exist under this id, because every later step and every click
        // branch dereferences swipeLayout.
        swipeLayout = ButterKnife.findById(root, R.id.lead_item_swipe_recycler);
        // PullOut slides the surface aside as the panel enters; ll_left_items becomes the panel
        // revealed from the left edge, and disabling right swipe leaves that edge as the only way
        // to open it.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.ll_left_items));
        swipeLayout.setRightSwipeEnabled(false);

        // The surface's id matches neither button case, so its taps fall to the default branch and
        // arrive as LIST.
        swipeLayout.getSurfaceView().setOnClickListener(this);


        ImageView imageDelete = ButterKnife.findById(root, R.id.ll_activity_delete);
        imageDelete.setOnClickListener(this);

        ImageView imageEdit = ButterKnife.findById(root, R.id.ll_activity_edit);
        imageEdit.setOnClickListener(this);

        dateTextView = ButterKnife.findById(root, R.id.tv_lead_activity_date);
        imageActivityIcon = ButterKnife.findById(root, R.id.iv_icon_activity);
        scheduleTimeTextView = ButterKnife.findById(root, R.id.tv_activity_schedule_time);
        scheduleWithTextView = ButterKnife.findById(root, R.id.tv_activity_schedule_with);
        descriptionTextView = ButterKnife.findById(root, R.id.tv_activity_detail);
        linearLayout = ButterKnife.findById(root, R.id.ll_latest_activity_item);

        // Like the surface, this layout reports LIST through the default branch.
        linearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // With no listener set, nothing runs, including swipeLayout.close(), so an opened panel
        // stays open after a tap.
        if (listener != null) {
            ClickedOn clickedOn;

            // Dispatch is by view id: the delete and edit buttons map to DELETE and EDIT, and any
            // other view registered above yields LIST. For example, tapping the edit button closes
            // the panel, then calls onClick(position, EDIT).
            switch (v.getId()) {
                case R.id.ll_activity_delete:
                    swipeLayout.close();
                    clickedOn = ClickedOn.DELETE;

                    listener.onClick(getAdapterPosition(), clickedOn);
                    break;

                case R.id.ll_activity_edit:
                    swipeLayout.close();
                    clickedOn = ClickedOn.EDIT;
                    listener.onClick(getAdapterPosition(), clickedOn);
                    break;

                default:
                    swipeLayout.close();
                    clickedOn = ClickedOn.LIST;
                    listener.onClick(getAdapterPosition(), clickedOn);
                    break;
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(int position, ClickedOn clickedOn);
    }

    /**
     * EDIT and DELETE come only from the two pulled-out buttons; LIST comes from the row body.
     */
    public enum ClickedOn {
        EDIT, DELETE, LIST
    }
}
