/*
 * Feeds a RecyclerView with a mixed list of header rows and activity rows, where each
 * ActivityModel's own header flag picks the row type. Callers load data through replaceAll, which
 * only swaps the list contents, so the view refreshes only when the caller notifies it afterwards.
 * getItemCount caps the visible rows at three times totalItemToShow. Binding an activity row
 * derives the overdue tag, icon, card background and relative time text from the completion flag
 * and the due, completed and updated dates. Taps are passed to OnActivityClickListener with this
 * adapter and the row position.
 */
package com.beldalix.salezshark.features.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.adapter.viewholder.ActivityViewHolder;
import com.beldalix.salezshark.features.activity.adapter.viewholder.HeaderViewHolder;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.shared.utils.ActivityUtils;
import com.beldalix.salezshark.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes returned by getItemViewType; onCreateViewHolder builds an activity holder
     * only for ITEM and a header holder for any other value.
     */
    private static final int ITEM = 1;
    private static final int HEADER = 0;

    private ArrayList<ActivityModel> activities;
    private Context context;
    /**
     * Multiplier for the row cap: a value of 5 shows at most 15 rows.
     */
    private int totalItemToShow;
    private OnActivityClickListener listener;
    public ActivityAdapter(Context context, int totalItemToShow) {
        this.context = context;
        this.totalItemToShow = totalItemToShow;
        this.activities = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        if (activities == null) return 0;
        // With totalItemToShow 5, a 20-entry list reports 15 rows and an 8-entry list reports 8. A
        // value of 0 reports no rows for any non-empty list. A negative value fails the first test
        // and reports the full size.
        if (totalItemToShow * 3 > -1 && activities.size() > totalItemToShow * 3)
            return totalItemToShow * 3;
        else return activities.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (activities.get(position).isHeader()) return HEADER;
        else return ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityModel data = activities.get(position);

        if (holder instanceof ActivityViewHolder) {
            ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;

            // The tag shows only when a due date is present, isOverDueActivity accepts it under
            // this pattern, and the completion flag is present and not "Y". An empty completion
            // flag therefore never shows the tag.
            if (!TextUtils.isEmpty(data.getDueDate()) && ActivityUtils.isOverDueActivity(data.getDueDate(), "dd-MM-yyyy HH:mm:ss Z")
                    && !TextUtils.isEmpty(data.getIsCompleted())
                    && !data.getIsCompleted().equalsIgnoreCase("Y")) {
                activityViewHolder.overDueTagImageView.setVisibility(View.VISIBLE);
            } else {
                activityViewHolder.overDueTagImageView.setVisibility(View.GONE);
            }

            activityViewHolder.scheduleWithTextView.setText(data.getAssignTo());
            activityViewHolder.descriptionTextView.setText(data.getOtherSubject());

            // Completed rows get the grey icon. Open rows get the coloured icon only when both
            // subject and priority are present; otherwise the image view is not set here.
            if (!TextUtils.isEmpty(data.getIsCompleted()) && data.getIsCompleted().equalsIgnoreCase("Y")) {
                activityViewHolder.iconImageView.setImageResource(ActivityUtils.getGreyIcon(data));
            } else if (!TextUtils.isEmpty(data.getSubject()) && !TextUtils.isEmpty(data.getPriority())) {
                activityViewHolder.iconImageView.setImageResource(ActivityUtils.getIcon(data));
            }

            Date createdDate;
            // Completed card: the time text is relative to the updated date and falls back to the
            // completed date. If neither parses, the text is not set.
            if (!TextUtils.isEmpty(data.getIsCompleted()) && data.getIsCompleted().equalsIgnoreCase("Y")) {
                activityViewHolder.rootLinearLayout.setBackgroundResource(R.drawable.shape_cardview_whitesmoke_outline_platinum);
                createdDate = DateUtils.formatDate(data.getCompletedDate(), "dd-MM-yyyy HH:mm:ss Z");
                Date updatedDate = DateUtils.formatDate(data.getUpdatedDate(), "dd-MM-yyyy HH:mm:ss Z");

                if (updatedDate != null) {
                    activityViewHolder.scheduleTimeTextView.setText(android.text.format.DateUtils.getRelativeTimeSpanString(updatedDate.getTime(), System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS));
                } else if (createdDate != null) {
                    activityViewHolder.scheduleTimeTextView.setText(android.text.format.DateUtils.getRelativeTimeSpanString(createdDate.getTime(), System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS));
                }
            } else {
                // For open rows createdDate holds the parsed due date. Overdue rows get the pink
                // card and getRelativeOverdueTime text; other open rows get the platinum card and
                // a relative span from now.
                createdDate = DateUtils.formatDate(data.getDueDate(), "dd-MM-yyyy HH:mm:ss Z");
                if (!TextUtils.isEmpty(data.getDueDate()) && ActivityUtils.isOverDueActivity(data.getDueDate(), "dd-MM-yyyy HH:mm:ss Z")
                        && !TextUtils.isEmpty(data.getIsCompleted())
                        && !data.getIsCompleted().equalsIgnoreCase("Y")) {
                    activityViewHolder.rootLinearLayout.setBackgroundResource(R.drawable.shape_cardview_outline_awesomepink_alpha40);
                    if (createdDate != null) {
                        activityViewHolder.scheduleTimeTextView.setText(DateUtils.getRelativeOverdueTime(createdDate.getTime()));
                    }
                } else {
                    activityViewHolder.rootLinearLayout.setBackgroundResource(R.drawable.shape_cardview_outline_platinum);

                    if (createdDate != null) {
                        activityViewHolder.scheduleTimeTextView.setText(android.text.format.DateUtils.getRelativeTimeSpanString(createdDate.getTime(), System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS));
                    }
                }
            }

            // The listener is set again on each bind so a recycled holder reports through this
            // adapter. Taps do nothing until setOnActivityClickListener has supplied a listener.
            activityViewHolder.setOnClickListener(new ActivityViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) listener.onActivityClick(ActivityAdapter.this, position);
                }
            });

        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Header rows show only the model's assignee text.
            headerViewHolder.nameTextView.setText(data.getAssignTo());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM) {
            // Inflating with the parent and false takes the parent's layout params and leaves
            // attaching the view to RecyclerView.
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_activity_adapter, parent, false);
            return new ActivityViewHolder(view);
        } else {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_activity_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach it; no notify happens here.
     */
    public void replaceAll(ArrayList<ActivityModel> data) {
        this.activities.clear();
        this.activities.addAll(data);
    }

    public void setOnActivityClickListener(OnActivityClickListener listener) {
        this.listener = listener;
    }

    public interface OnActivityClickListener {
        void onActivityClick(ActivityAdapter activityAdapter, int position);
    }
}
