/*
 * Backs a swipeable RecyclerView of activities in which some entries are header rows and the rest
 * are activity cards with edit, delete and open actions. The list on screen lives in activities.
 * startFilter snapshots it into originals on first use, then narrows activities to entries whose
 * subject matches a title, so later filters start from that snapshot until resetOriginal drops it.
 * remove keeps both lists in step by id. Binding styles each card by completion and overdue state,
 * and taps are forwarded to one OnActivityClickListener tagged with the adapter's own ClickedOn
 * value.
 */
package com.beldalix.salezshark.features.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.adapter.viewholder.ActivityWithOptionViewHolder;
import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.features.shared.utils.ActivityUtils;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.RecyclerSwipeAdapter;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class ActivityWithOptionAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ActivityModel> activities;
    /**
     * Snapshot taken by the first startFilter; null means no filter is active. While it is set,
     * replaceAll does not update it. New data loaded during a filter is therefore replaced by the
     * old snapshot on the next startFilter unless resetOriginal is called first.
     */
    private ArrayList<ActivityModel> originals;

    private OnActivityClickListener listener;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public enum ClickedOn {
        EDIT,
        DELETE,
        LIST
    }

    public interface OnActivityClickListener {
        void onActivityClick(ActivityWithOptionAdapter activityWithOptionAdapter, int position, ClickedOn clickedOn);
    }

    /**
     * Keeps entries whose subject equals title ignoring case, skipping null or empty subjects. For
     * subjects "Call", "call" and "Email" and title "CALL", the result holds the first two. A null
     * title matches nothing.
     */
    private ArrayList<ActivityModel> getFilteredList(ArrayList<ActivityModel> originalList, String title) {
        ArrayList<ActivityModel> result = new ArrayList<>();
        for (ActivityModel activity : originalList) {
            if (!TextUtils.isEmpty(activity.getSubject())) {
                if (activity.getSubject().equalsIgnoreCase(title)) {
                    result.add(activity);
                }
            }
        }
        return result;
    }

    /**
     * replaceAll alone does not notify the view, so the filter path calls notifyDataSetChanged
     * here.
     */
    private void setFilter(ArrayList<ActivityModel> filteredList) {
        replaceAll(filteredList);
        notifyDataSetChanged();
    }

    public ActivityWithOptionAdapter(Context context) {
        this.context = context;
        activities = new ArrayList<>();
    }

    public ActivityModel get(int position) {
        return activities.get(position);
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (activities.get(position).isHeader()) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.lead_item_swipe_recycler;
    }

    /**
     * Linear scan returning the index of the first entry with the given id in the list on screen,
     * or -1 when none matches. While a filter is active, the index refers to the filtered list.
     */
    public int lookUp(long id) {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).getActivityId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityModel myActivity = activities.get(position);
        Date scheduleDate = null;
        if (holder instanceof ActivityWithOptionViewHolder) {
            ActivityWithOptionViewHolder viewHolder = (ActivityWithOptionViewHolder) holder;
            // Header and item rows share one layout. A header shows only dateTextView, filled from
            // getAssignTo, and hides the card.
            if (holder.getItemViewType() == TYPE_HEADER) {
                viewHolder.dateTextView.setVisibility(View.VISIBLE);
                viewHolder.dateTextView.setText(myActivity.getAssignTo());
                viewHolder.linearLayout.setVisibility(View.GONE);
            } else {
                viewHolder.dateTextView.setVisibility(View.GONE);
                viewHolder.linearLayout.setVisibility(View.VISIBLE);

                // The overdue tag needs three things: a non-empty due date, ActivityUtils
                // reporting that date as overdue, and a completion flag that is present and not
                // "Y". An empty flag hides the tag even when the date has passed.
                if (!TextUtils.isEmpty(myActivity.getDueDate()) && ActivityUtils.isOverDueActivity(myActivity.getDueDate(), "dd-MM-yyyy HH:mm:ss Z") && !TextUtils.isEmpty(myActivity.getIsCompleted()) && !myActivity.getIsCompleted().equalsIgnoreCase("Y")) {
                    viewHolder.overDueTagImageView.setVisibility(View.VISIBLE);
                } else
                    viewHolder.overDueTagImageView.setVisibility(View.GONE);

                viewHolder.scheduleWithTextView.setText(myActivity.getAssignTo());
                viewHolder.descriptionTextView.setText(myActivity.getOtherSubject());

                // Completed cards get the grey icon. Otherwise an icon is set only when subject
                // and priority are both non-empty. When either is empty, the image view is left as
                // it was from any earlier bind of this holder.
                if (!TextUtils.isEmpty(myActivity.getIsCompleted()) && myActivity.getIsCompleted().equalsIgnoreCase("Y")) {
                    viewHolder.imageActivityIcon.setImageResource(ActivityUtils.getGreyIcon(myActivity));
                } else if (!TextUtils.isEmpty(myActivity.getSubject()) && !TextUtils.isEmpty(myActivity.getPriority())) {
                    viewHolder.imageActivityIcon.setImageResource(ActivityUtils.getIcon(myActivity));
                }

                if (!TextUtils.isEmpty(myActivity.getIsCompleted()) && myActivity.getIsCompleted().equalsIgnoreCase("Y")) {
                    viewHolder.linearLayout.setBackgroundResource(R.drawable.shape_cardview_whitesmoke_outline_platinum);
                    scheduleDate = DateUtils.formatDate(myActivity.getCompletedDate(), "dd-MM-yyyy HH:mm:ss Z");
                    Date updatedDate = DateUtils.formatDate(myActivity.getUpdatedDate(), "dd-MM-yyyy HH:mm:ss Z");
                    // Completed cards show time relative to the update date, falling back to the
                    // completion date. If neither parses, the time text is not set in this bind.
                    if (updatedDate != null) {
                        viewHolder.scheduleTimeTextView.setText(android.text.format.DateUtils.getRelativeTimeSpanString(updatedDate.getTime(), System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS));
                    } else if (scheduleDate != null) {
                        viewHolder.scheduleTimeTextView.setText(android.text.format.DateUtils.getRelativeTimeSpanString(scheduleDate.getTime(), System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS));
                    }
                } else {
                    scheduleDate = DateUtils.formatDate(myActivity.getDueDate(), "dd-MM-yyyy HH:mm:ss Z");
                    // This is the same overdue test as for the tag. Overdue cards get the pink
                    // outline and DateUtils.getRelativeOverdueTime text. Others get a platinum
                    // outline and a relative span such as "in 2 hours", measured from now at
                    // one-second resolution.
                    if (!TextUtils.isEmpty(myActivity.getDueDate()) && ActivityUtils.isOverDueActivity(myActivity.getDueDate(), "dd-MM-yyyy HH:mm:ss Z") && !TextUtils.isEmpty(myActivity.getIsCompleted()) && !myActivity.getIsCompleted().equalsIgnoreCase("Y")) {
                        viewHolder.linearLayout.setBackgroundResource(R.drawable.shape_cardview_outline_awesomepink_alpha40);
                        if (scheduleDate != null)
                            viewHolder.scheduleTimeTextView.setText(DateUtils.getRelativeOverdueTime(scheduleDate.getTime()));
                    } else {
                        viewHolder.linearLayout.setBackgroundResource(R.drawable.shape_cardview_outline_platinum);
                        if (scheduleDate != null)
                            viewHolder.scheduleTimeTextView.setText(android.text.format.DateUtils.getRelativeTimeSpanString(scheduleDate.getTime(), System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS));
                    }
                }

                // A new listener is attached on every bind of an item row, and header rows get
                // none. Any holder click other than EDIT or DELETE is reported as LIST. Nothing
                // happens when no listener is set.
                viewHolder.setOnClickListener(new ActivityWithOptionViewHolder.OnClickListener() {
                    @Override
                    public void onClick(int position, ActivityWithOptionViewHolder.ClickedOn clickedOn) {
                        if (listener != null) {
                            switch (clickedOn) {
                                case EDIT:
                                    listener.onActivityClick(ActivityWithOptionAdapter.this, position, ClickedOn.EDIT);
                                    break;
                                case DELETE:
                                    listener.onActivityClick(ActivityWithOptionAdapter.this, position, ClickedOn.DELETE);
                                    break;
                                default:
                                    listener.onActivityClick(ActivityWithOptionAdapter.this, position, ClickedOn.LIST);
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use this one layout; onBindViewHolder decides what a row shows from its
        // type.
        View v = LayoutInflater.from(context).inflate(R.layout.item_activity_with_option_adapter, parent, false);
        return new ActivityWithOptionViewHolder(v);
    }

    /**
     * Removes from the list on screen, throwing IndexOutOfBoundsException for a bad position, and
     * rebuilds the snapshot without any entry sharing the removed id. The view is not notified
     * here, so the caller must do it.
     */
    public ActivityModel remove(int position) {
        ActivityModel result = activities.remove(position);
        if (originals != null) {
            ArrayList<ActivityModel> temps = new ArrayList<>();
            for (ActivityModel activity : originals) {
                if (activity.getActivityId() != result.getActivityId()) {
                    temps.add(activity);
                }
            }
            originals = temps;
        }
        return result;
    }

    /**
     * Copies the entries into the adapter's own list rather than keeping the caller's list, and
     * does not notify the view.
     */
    public void replaceAll(ArrayList<ActivityModel> activities) {
        this.activities.clear();
        this.activities.addAll(activities);
    }

    public void resetOriginal() {
        originals = null;
    }

    public void setOnActivityClickListener(OnActivityClickListener listener) {
        this.listener = listener;
    }

    /**
     * Example: with five activities and no snapshot, the first call copies all five into originals
     * and then shows only the matching ones. A second call with another title filters the same
     * five again.
     */
    public void startFilter(String title) {
        if (originals == null) {
            originals = new ArrayList<>(activities.size());
            AppUtils.copy(activities, originals);
        }
        setFilter(getFilteredList(originals, title));
    }
}
