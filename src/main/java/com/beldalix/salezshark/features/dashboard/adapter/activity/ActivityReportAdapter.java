/*
 * Shows activity dashboard entries as cards. Each card has a status tag image, a related-module
 * icon, and a background and time text chosen by completion and overdue state. A null entry in the
 * list stands for a loading row: showLoadMore appends one and records its index, getItemViewType
 * maps it to the loading layout, and hideLoadMore removes it. addMore appends a page of entries
 * and replaceAll swaps in a new list; neither calls a notify method. Row clicks go to the
 * registered listener with the holder's position.
 */
package com.beldalix.salezshark.features.dashboard.adapter.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.dashboard.adapter.viewholder.activity.ActivityReportViewHolder;
import com.beldalix.salezshark.features.dashboard.model.ActivityDashboardModel;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.utils.ActivityUtils;
import com.beldalix.salezshark.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class ActivityReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	/**
	 * Backing list, which may hold one null placeholder while a load-more row is shown.
	 */
	public ArrayList<ActivityDashboardModel> activities;
	/**
	 * A Handler built on the constructing thread's looper. showLoadMore posts its insert
	 * notification here, so the notification runs as a later message instead of inside the call.
	 */
	private Handler handler = new Handler();
	private OnActivityReportClickListener listener;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_LOADING = 1;
	private boolean showAll;
	/**
	 * Index of the null loading placeholder in activities, or -1 when there is none.
	 */
	private int loadMorePosition = -1;

	public ActivityReportAdapter(Context context, boolean showAll) {
		this.context = context;
		this.showAll = showAll;
		activities = new ArrayList<>();
	}

	public void addMore(ArrayList<ActivityDashboardModel> activityDashboardModel) {
		activities.addAll(activityDashboardModel);
	}

	public ActivityDashboardModel get(int position) {
		// Returns null only for an empty list; an out-of-range position in a non-empty list throws
		// from ArrayList.get.
		return activities.size() > 0 ?   activities.get(position) :  null;
	}

	@Override
	public int getItemCount() {
		// With showAll false, the row count is capped at five; for example, 12 entries give 5
		// rows.
		if (activities == null)
			return 0;
		else if (showAll)
			return activities.size();
		else if (activities.size() > 5)
			return 5;
		else
			return activities.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Null entries are the load-more placeholder; for example, after showLoadMore on 10 items,
		// position 10 reports TYPE_LOADING.
		if (activities.get(position) == null)
			return TYPE_LOADING;

		return TYPE_ITEM;
	}

	public void hideLoadMore() {
		// Acts only when a placeholder index is recorded and still inside the list. Removal also
		// requires the index to be below getItemCount: with showAll false and the placeholder at
		// index 7, getItemCount is 5, so the null stays but the index is still reset to -1.
		if (loadMorePosition > -1 && loadMorePosition < activities.size()) {
			if (loadMorePosition < getItemCount()) {
				activities.remove(loadMorePosition);
				notifyItemRemoved(loadMorePosition);
			}
			loadMorePosition = -1;
		}
	}

	public boolean isLoadMore() {
		return loadMorePosition > -1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ActivityReportViewHolder) {
			final ActivityDashboardModel dashboardModel = activities.get(position);
			ActivityReportViewHolder viewHolder = (ActivityReportViewHolder) holder;

			// A status other than these five leaves the tag image as the recycled view last had
			// it.
			switch (dashboardModel.getActivityStatus()) {
				case "Overdue":
					viewHolder.overDueTagImageView.setImageResource(R.drawable.ic_overdue_tag);
					break;
				case "Open Task":
					viewHolder.overDueTagImageView.setImageResource(R.drawable.ic_open_tag);
					break;
				case "Cancelled":
					viewHolder.overDueTagImageView.setImageResource(R.drawable.ic_cancel_tag);
					break;
				case "Rescheduled":
					viewHolder.overDueTagImageView.setImageResource(R.drawable.ic_rescheduled_tag);
					break;
				case "Completed":
					viewHolder.overDueTagImageView.setImageResource(R.drawable.ic_completed_tag);
					break;
			}

			viewHolder.scheduleWithTextView.setText(dashboardModel.getOwnerName());
			viewHolder.subjectTextView.setText(dashboardModel.getSubject());

			// The subject is hidden only when it is null; an empty string stays visible.
			viewHolder.subjectTextView.setVisibility(dashboardModel.getSubject() == null ? View.GONE : View.VISIBLE);

			viewHolder.relatedModuleTextView.setText(dashboardModel.getRelatedModule());

			// An unmatched module type leaves the previous module icon in place.
			switch (dashboardModel.getRelatedModuleType()) {
				case "Account":
					viewHolder.relatedModuleImageView.setImageResource(R.drawable.ic_module_account);
					break;
				case "Contact":
					viewHolder.relatedModuleImageView.setImageResource(R.drawable.ic_module_contact);
					break;
				case "Lead":
					viewHolder.relatedModuleImageView.setImageResource(R.drawable.ic_module_lead);
					break;
				case "Opportunity":
					viewHolder.relatedModuleImageView.setImageResource(R.drawable.ic_module_opportunity);
					break;
			}


			// The icon is set only when both subject and priority are non-empty.
			if (!TextUtils.isEmpty(dashboardModel.getSubject()) && !TextUtils.isEmpty(dashboardModel.getPriority()))
				viewHolder.iconImageView.setImageResource(ActivityUtils.getActivityDashboardIcon(dashboardModel));

			// Completed items use the neutral outline and a relative span measured against the
			// current time in seconds resolution.
			if (dashboardModel.getActivityStatus().equals("Completed")) {
				viewHolder.rootLinearLayout.setBackgroundResource(R.drawable.shape_cardview_outline_platinum);
				Date scheduleDate = DateUtils.formatDate(dashboardModel.getDueDate(), "dd-MMM-yyyy h:mm a");
				if (scheduleDate != null) {
					viewHolder.scheduleTimeTextView.setText(android.text.format.DateUtils.getRelativeTimeSpanString(scheduleDate.getTime(),
							System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS));
				}
			} else {
				// If the due date cannot be turned into a Date, the time text is left unchanged.
				Date scheduleDate = DateUtils.formatDate(dashboardModel.getDueDate(), "dd-MMM-yyyy h:mm a");
				// Overdue entries, as judged by ActivityUtils on a non-empty due date, get the
				// pink outline and the overdue time text; the rest get the neutral outline and a
				// relative span.
				if (!TextUtils.isEmpty(dashboardModel.getDueDate()) && ActivityUtils.isOverDueActivity(dashboardModel.getDueDate(), "dd-MMM-yyyy h:mm a") && !dashboardModel.getActivityStatus().equals("Completed")) {
					viewHolder.rootLinearLayout.setBackgroundResource(R.drawable.shape_cardview_outline_awesomepink_alpha40);
					if (scheduleDate != null) {
						viewHolder.scheduleTimeTextView.setText(DateUtils.getRelativeOverdueTime(scheduleDate.getTime()));
					}

				} else {
					viewHolder.rootLinearLayout.setBackgroundResource(R.drawable.shape_cardview_outline_platinum);
					if (scheduleDate != null) {
						viewHolder.scheduleTimeTextView.setText(android.text.format.DateUtils.getRelativeTimeSpanString(scheduleDate.getTime(),
								System.currentTimeMillis(), android.text.format.DateUtils.SECOND_IN_MILLIS));
					}
				}
			}

			// A fresh listener is attached on each bind. It forwards the position the view holder
			// reports, not the bind-time position.
			viewHolder.setOnClickListener(new ActivityReportViewHolder.OnClickListener() {
				@Override
				public void onClick(int pos, BaseRecyclerViewAdapter.ClickedOn clickedOn) {
					if (listener != null)
						listener.onActivityReportClick(ActivityReportAdapter.this, pos);
				}
			});

		} else if (holder instanceof LoadingViewHolder) {
			((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any view type other than item or loading returns null.
		switch (viewType) {
			case TYPE_ITEM:
				View view = LayoutInflater.from(context)
						.inflate(R.layout.item_dashboard_activity_report, parent, false);
				return new ActivityReportViewHolder(view);
			case TYPE_LOADING:
				View view1 = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
				return new LoadingViewHolder(view1);
		}
		return null;
	}

	public void replaceAll(ArrayList<ActivityDashboardModel> activities) {
		this.activities.clear();
		this.activities.addAll(activities);
	}

	public void setOnActivityReportClickListener(OnActivityReportClickListener listener) {
		this.listener = listener;
	}

	public void showLoadMore() {
		// Appends the null placeholder and records its index; for example, with 10 items it lands
		// at index 10.
		activities.add(null);
		loadMorePosition = activities.size() - 1;

		// The insert notification is posted rather than sent at once. It reads loadMorePosition
		// when it runs, not when it is posted.
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyItemInserted(loadMorePosition);
			}
		});
	}

	public interface OnActivityReportClickListener {
		void onActivityReportClick(ActivityReportAdapter adapter, int position);
	}
}
