/*
 * Feeds a RecyclerView with task rows and an optional trailing loading row, both held in one list
 * where a null entry marks the loading row. Callers fill the list with replaceAll or addMore.
 * Neither method calls a notify method, so refreshing the view is left to the caller. showLoadMore
 * appends the null marker and remembers its index so that hideLoadMore can remove it later.
 * Binding picks a status tag from the status name, fills the text fields, and shows a relative
 * time: the updated or completed time for finished tasks, and the due time (with an overdue tag
 * when due) for the rest. Row clicks go through the view holder to an optional
 * OnMyTaskClickListener.
 */
package com.beldalix.salezshark.features.mytask.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.mytask.model.MyTasksModel;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.utils.ActivityUtils;
import com.beldalix.salezshark.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class MyAllTasksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private Context context;
    private OnMyTaskClickListener listener;
    private ArrayList<MyTasksModel> myTasks;
    private Handler handler = new Handler();
    /**
     * Index of the null loading marker in myTasks, or -1 when none is shown; isLoadMore reads it
     * and hideLoadMore resets it.
     */
    private int loadMorePosition = -1;

    public MyAllTasksAdapter(Context context) {
        this.context = context;
        myTasks = new ArrayList<>();
    }

    /**
     * Appends without notifying the view; any null element added here would render as a loading
     * row, since getItemViewType treats every null as TYPE_LOADING.
     */
    public void addMore(ArrayList<MyTasksModel> tasks) {
        this.myTasks.addAll(tasks);
    }

    /**
     * Returns null when the list is empty, and also for the loading marker's index; otherwise the
     * position must be inside the list.
     */
    public MyTasksModel get(int position) {
        return myTasks.size() > 0 ? myTasks.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return myTasks == null ? 0 : myTasks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, the one added by showLoadMore, selects the loading layout; every other
        // entry is a task row.
        return myTasks.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    /**
     * Removes the marker only while the remembered index is still inside the list, e.g. index 10
     * with 11 items; if the list has since shrunk to 10 or fewer, nothing is removed and the index
     * is kept.
     */
    public void hideLoadMore() {
        if (loadMorePosition>-1&&loadMorePosition<myTasks.size()){
            if (loadMorePosition<getItemCount()) {
                this.myTasks.remove(loadMorePosition);
                this.notifyItemRemoved(loadMorePosition);
            }
            loadMorePosition = -1;
        }
    }

    public boolean isLoadMore() {
        return loadMorePosition > -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the type check, so for the loading row task is null and only the
        // LoadingViewHolder branch runs.
        MyTasksModel task = this.myTasks.get(position);
        if (holder instanceof MyAllTasksViewHolder) {
            MyAllTasksViewHolder viewHolder = (MyAllTasksViewHolder) holder;
            // Status names other than these five leave the tag image as it was.
            if (!TextUtils.isEmpty(task.getActTaskStatusName())) {
                switch (task.getActTaskStatusName()) {
                    case "Overdue":
                        viewHolder.statusTagImageView.setImageResource(R.drawable.ic_overdue_tag);
                        break;
                    case "Completed":
                        viewHolder.statusTagImageView.setImageResource(R.drawable.ic_completed_tag);
                        break;
                    case "Open":
                        viewHolder.statusTagImageView.setImageResource(R.drawable.ic_open_tag);
                        break;
                    case "Cancelled":
                        viewHolder.statusTagImageView.setImageResource(R.drawable.ic_cancel_tag);
                        break;
                    case "Rescheduled":
                        viewHolder.statusTagImageView.setImageResource(R.drawable.ic_rescheduled_tag);
                        break;
                }
            }
            viewHolder.assignToTextView.setText(task.getAssignToName());
            viewHolder.subjectTextView.setText(task.getOtherSubject());
            // Hidden on every bind because holders are reused; only the overdue branch below shows
            // it again.
            viewHolder.overdueTagImageView.setVisibility(View.GONE);
            // The icon is chosen only when both subject and priority are present; otherwise the
            // image keeps its previous resource.
            if (!TextUtils.isEmpty(task.getSubject()) && !TextUtils.isEmpty(task.getPriority()))
                viewHolder.iconImageView.setImageResource(ActivityUtils.getMyTasksIcon(task));
            // Cleared first so that a task whose dates fail to parse shows no time rather than the
            // previous row's text.
            viewHolder.scheduleTimeTextView.setText(null);
            // Completed tasks show a time relative to now, preferring the updated date over the
            // completed date; e.g. an update two hours ago yields text like "2 hours ago".
            if (task.getIsCompleted()) {
                Date completedDate = DateUtils.formatDate(task.getCompletedDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                Date updatedDate = DateUtils.formatDate(task.getUpdatedDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                if (updatedDate != null) {
                    viewHolder.scheduleTimeTextView.setText(android.text.format.DateUtils.getRelativeTimeSpanString(updatedDate.getTime(), System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS));
                } else if (completedDate != null) {
                    viewHolder.scheduleTimeTextView.setText(android.text.format.DateUtils.getRelativeTimeSpanString(completedDate.getTime(), System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS));
                }
            } else {
                // Parsed once and used by both branches below; an empty or unparsable due date
                // leaves the schedule text empty.
                Date dueDate = DateUtils.formatDate(task.getDueDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                // When the helper reports the due date as passed, the overdue tag is shown and the
                // text comes from DateUtils.getRelativeOverdueTime. Otherwise the due date is
                // shown relative to now, which can be a future span such as "in 3 days".
                if (!TextUtils.isEmpty(task.getDueDate()) && ActivityUtils.isOverDueActivity(task.getDueDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ") && !task.getIsCompleted()) {
                    viewHolder.overdueTagImageView.setVisibility(View.VISIBLE);
                    if (dueDate != null)
                        viewHolder.scheduleTimeTextView.setText(DateUtils.getRelativeOverdueTime(dueDate.getTime()));
                } else {
                    if (dueDate != null)
                        viewHolder.scheduleTimeTextView.setText(android.text.format.DateUtils.getRelativeTimeSpanString(dueDate.getTime(), System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS));
                }
            }
            // Background is set on every bind so that all rows share the same outline.
            viewHolder.rootLinearLayout.setBackgroundResource(R.drawable.shape_cardview_outline_platinum);
            viewHolder.associateWithTextView.setText(task.getRelatedModule());
            viewHolder.lblAssignToTextView.setText("ASSIGN TO");
            viewHolder.lblAssociateWithTextView.setText("ASSOCIATED WITH");
            // A new callback is attached on every bind. It receives the holder's adapter position
            // at click time, not the bound position, so it follows items that have moved.
            viewHolder.setOnClickListener(new MyAllTasksViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(MyAllTasksAdapter.this, position);
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types returned by getItemViewType are inflated: a task row or the load-more
        // row with its progress bar.
        switch (viewType) {
            case TYPE_ITEM:
                View viewItem = LayoutInflater.from(context).inflate(R.layout.item_my_all_tasks, parent, false);
                return new MyAllTasksViewHolder(viewItem);
            case TYPE_LOADING:
                View viewLoading = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                return new LoadingViewHolder(viewLoading);
            default:
                return null;
        }
    }

    public void replaceAll(ArrayList<MyTasksModel> tasks) {
        this.myTasks.clear();
        this.myTasks.addAll(tasks);
    }

    public void setListener(OnMyTaskClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the null marker at the end and records its index. The insert notification is posted to
     * the handler's thread, so it runs in a later pass of that thread's message queue rather than
     * inside the current call.
     */
    public void showLoadMore() {
        this.myTasks.add(null);
        loadMorePosition = this.myTasks.size() - 1;
        handler.post(new Runnable() {
            public void run() {
                notifyItemInserted(loadMorePosition);
            }
        });
    }

    /**
     * Looks up every row view once, at creation. Only clicks on the inner detail layout are
     * forwarded, along with the current adapter position.
     */
    private static class MyAllTasksViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout rootLinearLayout;
        private OnClickListener listener;
        private ImageView statusTagImageView;
        private ImageView iconImageView;
        private ImageView overdueTagImageView;
        private TextView subjectTextView;
        private TextView scheduleTimeTextView;
        private TextView assignToTextView;
        private TextView associateWithTextView;
        private TextView lblAssignToTextView;
        private TextView lblAssociateWithTextView;

        MyAllTasksViewHolder(View itemView) {
            super(itemView);
            statusTagImageView = ButterKnife.findById(itemView, R.id.iv_task_status_tag);
            overdueTagImageView = ButterKnife.findById(itemView, R.id.iv_task_overdue_tag);
            subjectTextView = ButterKnife.findById(itemView, R.id.tv_task_subject);
            scheduleTimeTextView = ButterKnife.findById(itemView, R.id.tv_task_schedule_time);
            assignToTextView = ButterKnife.findById(itemView, R.id.tv_assign_to);
            associateWithTextView = ButterKnife.findById(itemView, R.id.tv_associated_with);
            lblAssignToTextView = ButterKnife.findById(itemView, R.id.tv_label_assign_to);
            lblAssociateWithTextView = ButterKnife.findById(itemView, R.id.tv_label_associate_with);
            iconImageView = ButterKnife.findById(itemView, R.id.iv_icon_task);
            rootLinearLayout = ButterKnife.findById(itemView, R.id.ll_ld_activity);
            LinearLayout itemRootLinearLayout = ButterKnife.findById(itemView, R.id.ll_item_task_detail);
            itemRootLinearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is null until the adapter's first bind, so earlier clicks are ignored.
            if (this.listener != null) {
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

    /**
     * Passes the adapter along so that one listener can read the clicked task back with
     * get(position).
     */
    public interface OnMyTaskClickListener {
        void onClick(MyAllTasksAdapter adapter, int position);
    }
}
