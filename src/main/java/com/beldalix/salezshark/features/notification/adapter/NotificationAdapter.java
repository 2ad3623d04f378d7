/*
 * Backs a RecyclerView of notification rows from a list it shares by reference with its caller,
 * where a null entry stands for a loading row at the end. showLoadMore appends that null and
 * records its index, hideLoadMore takes it out again, and getItemViewType picks the row kind by
 * whether the entry is null. onBindViewHolder fills text rows with the formatted date and message,
 * marks them selected unless setRead(true) was called, and hands each holder the click listener,
 * so the listener and read flag should be set before rows are bound.
 */
package com.beldalix.salezshark.features.notification.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.notification.model.NotificationModel;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.listener.OnItemClickListener;
import com.beldalix.salezshark.utils.DateUtils;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    private Context context;
    private boolean read;
    private OnItemClickListener listener;
    private ArrayList<NotificationModel> notifications = new ArrayList<>();

    private Handler handler;
    private int loadMorePosition = -1;

    /**
     * Keeps the given list itself rather than a copy, so changes made here through addAll,
     * replaceAll or the load-more methods are seen by the caller and the other way round. The
     * Handler is tied to the looper of the constructing thread, which is where showLoadMore posts
     * its insert notification.
     */
    public NotificationAdapter(Context context, ArrayList<NotificationModel> notifications) {
        this.handler = new Handler();
        this.context = context;
        this.notifications = notifications;
    }

    /**
     * Only changes the data; the caller must raise the change notification, as replaceAll also
     * requires.
     */
    public void addAll(ArrayList<NotificationModel> newNotifications) {
        this.notifications.addAll(newNotifications);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the placeholder added by showLoadMore; every other entry is a
        // notification row.
        return notifications.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    public void hideLoadMore() {
        // Removes the placeholder only while its index is still inside the list. Otherwise
        // loadMorePosition keeps its value.
        if (loadMorePosition > -1 && loadMorePosition < notifications.size()) {
            if (loadMorePosition < getItemCount()) {
                notifications.remove(loadMorePosition);
                notifyItemRemoved(loadMorePosition);
            }
            loadMorePosition = -1;
        }
    }

    /**
     * True from showLoadMore until hideLoadMore clears the index, which lets callers avoid
     * starting a second page load while one is running.
     */
    public boolean isLoadMore() {
        return loadMorePosition > -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationViewHolder) {
            NotificationModel notification = notifications.get(position);

            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            // Turns a date string in day-month-year, 24-hour form with a zone offset into an
            // abbreviated month name with a 12-hour clock and an AM/PM marker.
            notificationViewHolder.time.setText(DateUtils.formatDate(notification.getDate(), "dd-MM-yyyy HH:mm:ss Z", "MMM dd, yyyy hh:mm a"));
            notificationViewHolder.message.setText(notification.getMessage());

            // Both branches are needed because recycled holders keep the selected state of
            // whatever row they showed before.
            if (read) {
                notificationViewHolder.time.setSelected(false);
                notificationViewHolder.message.setSelected(false);
            } else {
                notificationViewHolder.time.setSelected(true);
                notificationViewHolder.message.setSelected(true);
            }

            // Without a listener the holder keeps whatever listener it got from an earlier bind,
            // or none.
            if (listener != null) {
                notificationViewHolder.setOnClickListener(listener);
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // A view type other than the two constants leaves holder null.
        switch (viewType) {
            case TYPE_ITEM:
                View viewNotification = LayoutInflater.from(context).inflate(R.layout.item_notification_adapter, parent, false);
                holder = new NotificationViewHolder(viewNotification);
                break;

            case TYPE_LOADING:
                View viewLoading = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                holder = new LoadingViewHolder(viewLoading);
                break;
        }

        return holder;
    }

    public void replaceAll(ArrayList<NotificationModel> newNotifications) {
        this.notifications.clear();
        this.notifications.addAll(newNotifications);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * The null goes at the end, so loadMorePosition is the last index; with 10 rows already
     * present it becomes 10.
     */
    public void showLoadMore() {
        notifications.add(null);
        loadMorePosition = notifications.size() - 1;
        // The insert notification is posted to run after the current call returns, since
        // RecyclerView rejects adapter notifications made during a scroll callback, which is where
        // the fragment calls this. The runnable reads loadMorePosition when it runs, not when it
        // is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemInserted(loadMorePosition);
            }
        });
    }

    /**
     * Holds the time and message views of one row and forwards clicks on the whole row to the
     * listener set at bind time.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView time, message;
        private OnItemClickListener clickListener;

        public NotificationViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            time = itemView.findViewById(R.id.tv_time);
            message = itemView.findViewById(R.id.tv_message);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Reports the holder's current adapter position, which can differ from the
                // position it was bound at if rows were removed since.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }

        public void setOnClickListener(OnItemClickListener listener) {
            this.clickListener = listener;
        }

    }

}
