/*
 * Backs a RecyclerView of leads shown as swipeable rows, where a null entry in the list is drawn
 * as a load-more spinner row. Callers fill the list with replaceAll, addMore, remove or
 * deleteSelected, none of which notify the view, so they must notify after themselves. startFilter
 * snapshots the full list on its first call and narrows the visible list by name, and stopFilter
 * restores that snapshot. Selection is kept as row positions, which setFilter re-maps through lead
 * ids. Row taps go from LeadViewHolder through a per-bind wrapper to the adapter's listener as a
 * position plus an action Type.
 */
package com.beldalix.salezshark.features.lead.adapter;

import android.support.v4.content.ContextCompat;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.lead.model.LeadModel;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.utils.LeadUtils;
import com.beldalix.salezshark.features.shared.views.CircleImageView;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.RecyclerSwipeAdapter;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.SwipeLayout;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class LeadAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

	/**
	 * filterType must be one of these three values and non-null, because onBindViewHolder switches
	 * on it to pick which of the status and rating views to show.
	 */
	public static final String TYPE_NORMAL = "TYPE_NORMAL";
	public static final String TYPE_RATING = "TYPE_RATING";
	public static final String TYPE_STATUS = "TYPE_STATUS";

	/**
	 * getItemViewType returns TYPE_LOADING for a null list entry and TYPE_ITEM for any other
	 * entry, and onCreateViewHolder inflates a layout to match.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_LOADING = 1;

	private Context context;
	private ArrayList<LeadModel> leads;
	/**
	 * Full-list snapshot taken on the first startFilter call; while it is non-null a filter is
	 * active, and stopFilter copies it back and sets it to null.
	 */
	private ArrayList<LeadModel> original;
	private String filterType;

	private OnItemClickListener listener;

	/**
	 * Created on the thread that builds the adapter; showLoadMore posts its insert notification
	 * through it, so the notification runs after the current call returns.
	 */
	private Handler handler = new Handler();
	/**
	 * Index of the null placeholder row in leads, or -1 when no placeholder is shown.
	 */
	private int loadMorePosition = -1;

	/**
	 * Holds adapter positions, not lead ids, so any insert or remove shifts which leads they
	 * point at. setFilter maps them to the new positions of the same leads.
	 */
	private ArrayList<Integer> selectedItems;

	public LeadAdapter(Context context, String filterType) {
		this.context = context;
		this.leads = new ArrayList<>();
		this.filterType = filterType;

		selectedItems = new ArrayList<>();
	}

	/**
	 * Case-insensitive substring match on the full name, e.g. query "ANN" keeps "Joanna Smith"; an
	 * empty query would keep every lead.
	 */
	private ArrayList<LeadModel> getFilteredLead(ArrayList<LeadModel> leads, String query) {
		query = query.toLowerCase();
		final ArrayList<LeadModel> leadsFiltered = new ArrayList<>();
		for (LeadModel lead : leads) {
			if (LeadUtils.fullName(lead, "").toLowerCase().contains(query)) {
				leadsFiltered.add(lead);
			}
		}
		return leadsFiltered;
	}

	/**
	 * Positions are turned into ids against the list as it is before replaceAll, then each id is
	 * looked up in the new list. For example, if position 3 held id 42 and id 42 is now at index
	 * 0, the selection becomes [0]. Selected leads that the filter removed drop out. The contains
	 * check stops several leads that fall back to id -1 from adding the same position twice.
	 */
	private void setFilter(ArrayList<LeadModel> leads) {
		ArrayList<Long> selectedIds = new ArrayList<>();
		for (Integer position : selectedItems) {
			selectedIds.add(LeadUtils.id(this.leads.get(position), -1L));
		}
		replaceAll(leads);
		selectedItems.clear();
		for (Long id : selectedIds) {
			int position = lookUp(id);
			if (position > -1 && !selectedItems.contains(position)) {
				selectedItems.add(position);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends without notifying and leaves selectedItems and the filter snapshot unchanged.
	 */
	public void addMore(ArrayList<LeadModel> leads) {
		this.leads.addAll(leads);
	}

	public void clear() {
		this.leads.clear();
	}

	public void clearSelections() {
		selectedItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Keeps the leads whose ids are not in selectedLeadIds and rebuilds the list in place without
	 * notifying. selectedItems still holds the old positions, so a caller normally clears it as
	 * well.
	 */
	public void deleteSelected(ArrayList<Long> selectedLeadIds) {
		ArrayList<LeadModel> keptLeads = new ArrayList<>();

		for (int i = 0; i < leads.size(); i++) {
			if (!selectedLeadIds.contains(LeadUtils.id(leads.get(i), -1L))) {
				keptLeads.add(leads.get(i));
			}
		}

		leads.clear();
		leads.addAll(keptLeads);
	}

	/**
	 * Returns null for an empty list and for the placeholder row; an out-of-range position on a
	 * non-empty list throws.
	 */
	public LeadModel get(int position) {
		if (leads.size() > 0) {
			return leads.get(position);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		return leads == null ? 0 : leads.size();
	}

	@Override
	public int getItemViewType(int position) {
		return leads.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
	}

	public ArrayList<LeadModel> getLeads() {
		return leads;
	}

	public ArrayList<Integer> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * Ids come out in selection order, read straight from each selected row's model rather than
	 * through LeadUtils.id with its -1 fallback.
	 */
	public ArrayList<Long> getSelectedLeadId() {
		ArrayList<Long> selectedLeadId = new ArrayList<>();
		for (int i = 0; i < selectedItems.size(); i++) {
			selectedLeadId.add(Long.valueOf(leads.get(selectedItems.get(i)).getId().getDefaultValue()));
		}
		return selectedLeadId;
	}

	public int getSelection() {
		return selectedItems.size();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.lead_item_swipe_recycler;
	}

	/**
	 * The outer bounds check stops a stale index, for example one left after replaceAll, from
	 * removing a real lead; the index is reset only when that check passes.
	 */
	public void hideLoadMore() {
		if (loadMorePosition > -1 && loadMorePosition < leads.size()) {
			if (loadMorePosition < getItemCount()) {
				leads.remove(loadMorePosition);
				notifyItemRemoved(loadMorePosition);
			}
			loadMorePosition = -1;
		}
	}

	public boolean isLoadMore() {
		return loadMorePosition > -1;
	}

	/**
	 * Linear scan that returns the first index whose id matches, or -1 when none does.
	 */
	public int lookUp(long leadId) {
		if (leads != null) {
			for (int i = 0; i < leads.size(); i++) {
				if (LeadUtils.id(leads.get(i), -1L) == leadId) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof LeadViewHolder) {
			LeadModel lead = leads.get(position);
			LeadViewHolder normalHolder = (LeadViewHolder) holder;
			normalHolder.leadNameTextView.setText(LeadUtils.fullName(lead, ""));
			normalHolder.daysAgoTextView.setText(lead.getCreatedDate().getDefaultValue());
			normalHolder.leadOwnerTextView.setText(lead.getOwner().getDefaultValue());
			normalHolder.leadDesignationTextView.setText(LeadUtils.role(lead, "Not Available"));
			normalHolder.leadLocationTextView.setText(LeadUtils.company(lead, "Not Available"));


			// Computed once because both the TYPE_STATUS and TYPE_NORMAL branches use it.
			int ratingBackgroundResource = LeadUtils.getRatingBackground(lead.getRating().getDefaultValue());

			// TYPE_RATING hides the rating, TYPE_STATUS hides the status, and TYPE_NORMAL shows
			// both. Only TYPE_NORMAL guards against a null status.
			switch (filterType) {
				case TYPE_RATING:
					normalHolder.leadStatusTextView.setText(lead.getLeadStatus().getDefaultValue());
					normalHolder.leadRatingTextView.setVisibility(View.GONE);
					break;
				case TYPE_STATUS:
					normalHolder.leadStatusTextView.setVisibility(View.GONE);
					normalHolder.leadRatingTextView.setVisibility(View.VISIBLE);
					normalHolder.leadRatingTextView.setBackgroundResource(ratingBackgroundResource);
					normalHolder.leadRatingTextView.setText(lead.getRating().getDefaultValue());
					break;
				case TYPE_NORMAL:
					String status = lead.getLeadStatus() != null ? lead.getLeadStatus().getDefaultValue() : "";
					normalHolder.leadStatusTextView.setText(status);
					normalHolder.leadRatingTextView.setVisibility(View.VISIBLE);
					normalHolder.leadRatingTextView.setBackgroundResource(ratingBackgroundResource);
					normalHolder.leadRatingTextView.setText(lead.getRating().getDefaultValue());
					break;
			}
			// A new wrapper is set on every bind and reads the adapter's listener field at click
			// time, so a listener set after binding still receives clicks.
			normalHolder.setClickListener(new OnItemClickListener() {
				@Override
				public void onClick(int position, Type action) {
					if (listener != null) {
						listener.onClick(position, action);
					}
				}

				@Override
				public void onLongClick(int position, Type action) {
					if (listener != null) {
						listener.onLongClick(position, action);
					}
				}
			});

			// A selected row shows a checked box in place of its avatar; toggleSelection re-binds
			// just that position so the image swaps.
			if (selectedItems.contains(position)) {
				normalHolder.leadImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_blue_checkbox_pressed));
			} else {
				TextDrawable textDrawable = LeadUtils.generateTextDrawable(lead, 56, 56);
				ImageLoaderUtils.loadImage(context, LeadUtils.image(lead), normalHolder.leadImageView, textDrawable);
			}

		} else if (holder instanceof LoadingViewHolder) {
			LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
			loadingViewHolder.progressBar.setIndeterminate(true);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		View v;
		// Any viewType other than these two returns a null holder.
		switch (viewType) {
			case TYPE_ITEM:
				v = LayoutInflater.from(context).inflate(R.layout.item_lead_adapter, parent, false);
				viewHolder = new LeadViewHolder(v);
				break;
			case TYPE_LOADING:
				v = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
				viewHolder = new LoadingViewHolder(v);
				break;
		}
		return viewHolder;
	}

	/**
	 * Removes the lead and passes the position to AppUtils.removePosition to update the selection
	 * list; it does not notify.
	 */
	public void remove(int position) {
		leads.remove(position);
		AppUtils.removePosition(selectedItems, position);
	}

	public void replaceAll(ArrayList<LeadModel> leads) {
		this.leads.clear();
		this.leads.addAll(leads);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Appends the null placeholder and records its index before the posted notification runs, so
	 * notifyItemInserted uses the right position.
	 */
	public void showLoadMore() {
		leads.add(null);
		loadMorePosition = leads.size() - 1;

		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyItemInserted(loadMorePosition);
			}
		});
	}

	/**
	 * The snapshot is taken only once, so each new query filters the full list rather than the
	 * previous result. An empty query shows a copy of the whole snapshot. Leads added with addMore
	 * during filtering go into leads only, not into the snapshot.
	 */
	public void startFilter(String query) {
		if (original == null) {
			original = new ArrayList<>(leads.size());
			AppUtils.copy(leads, original);
		}
		ArrayList<LeadModel> filterLeads;
		if (!TextUtils.isEmpty(query)) {
			filterLeads = getFilteredLead(original, query);
		} else {
			filterLeads = new ArrayList<>();
			AppUtils.copy(original, filterLeads);
		}
		setFilter(filterLeads);
	}

	/**
	 * Does nothing when no filter is active. The selection positions are not re-mapped here,
	 * unlike in setFilter.
	 */
	public void stopFilter() {
		if (original != null) {
			ArrayList<LeadModel> unfilteredLeads = new ArrayList<>(original.size());
			AppUtils.copy(original, unfilteredLeads);
			original = null;
			replaceAll(unfilteredLeads);
			notifyDataSetChanged();
		}
	}

	/**
	 * position is an Integer, so remove(Object) deletes that value rather than the entry at that
	 * index; with an int it would call remove(int) and could throw.
	 */
	public void toggleSelection(Integer position) {
		if (selectedItems.contains(position)) {
			selectedItems.remove(position);
		} else {
			selectedItems.add(position);
		}
		notifyItemChanged(position);
	}

	public static class LeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		private OnItemClickListener clickListener;

		private SwipeLayout swipeLayout;

		private CircleImageView leadImageView;
		private TextView leadNameTextView;
		private TextView leadDesignationTextView;
		private TextView daysAgoTextView;
		private TextView leadOwnerTextView;
		private TextView leadLocationTextView;
		private TextView leadStatusTextView;
		private TextView leadRatingTextView;

		public LeadViewHolder(View itemView) {
			super(itemView);

			// PullOut mode slides the side panels in beside the surface, with the action panels
			// attached to the right and left drag edges.
			swipeLayout = ButterKnife.findById(itemView, R.id.lead_item_swipe_recycler);
			swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
			swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.ll_right_items));
			swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.ll_left_items));

			// Taps on the surface land in the default case of onClick and report LIST_CLICK.
			swipeLayout.getSurfaceView().setOnClickListener(this);
			swipeLayout.getSurfaceView().setOnLongClickListener(this);

			swipeLayout.findViewById(R.id.ll_lead_call).setOnClickListener(this);
			swipeLayout.findViewById(R.id.ll_lead_edit).setOnClickListener(this);
			swipeLayout.findViewById(R.id.ll_lead_email).setOnClickListener(this);
			swipeLayout.findViewById(R.id.ll_lead_delete).setOnClickListener(this);

			leadImageView = ButterKnife.findById(itemView, R.id.civ_lead_image);
			leadNameTextView = ButterKnife.findById(itemView, R.id.tv_lead_name);
			leadDesignationTextView = ButterKnife.findById(itemView, R.id.tv_lead_designation);
			daysAgoTextView = ButterKnife.findById(itemView, R.id.tv_days_ago);
			leadOwnerTextView = ButterKnife.findById(itemView, R.id.tv_lead_owner);
			leadLocationTextView = ButterKnife.findById(itemView, R.id.tv_lead_location);

			leadStatusTextView = ButterKnife.findById(itemView, R.id.tv_lead_status);
			leadStatusTextView.setOnClickListener(this);

			leadRatingTextView = ButterKnife.findById(itemView, R.id.tv_lead_rating);
			leadRatingTextView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The swipe closes on every tap, even with no listener. getAdapterPosition can be
			// RecyclerView.NO_POSITION (-1) while the adapter's changes are still pending layout,
			// so listeners receive it as given.
			swipeLayout.close();
			if (clickListener != null) {
				switch (v.getId()) {
					case R.id.ll_lead_call:
						clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.CALL);
						break;
					case R.id.ll_lead_edit:
						clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.EDIT);
						break;
					case R.id.ll_lead_email:
						clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.EMAIL);
						break;
					case R.id.ll_lead_delete:
						clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.DELETE);
						break;
					case R.id.tv_lead_rating:
						clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.LEAD_RATING);
						break;
					case R.id.tv_lead_status:
						clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.LEAD_STATUS);
						break;
					default:
						clickListener.onClick(getAdapterPosition(), OnItemClickListener.Type.LIST_CLICK);
					}
			}
		}

		@Override
		public boolean onLongClick(View v) {
			// Returns true only when a listener handles the long press, which consumes the event
			// so no click follows it.
			if (clickListener != null) {
				swipeLayout.close();
				clickListener.onLongClick(getAdapterPosition(), OnItemClickListener.Type.LIST_LONG_CLICK);
				return true;
			}
			return false;
		}

		public void setClickListener(OnItemClickListener listener) {
			this.clickListener = listener;
		}
	}

	/**
	 * Each callback gets the adapter position and the action; LIST_LONG_CLICK is sent only through
	 * onLongClick, and every other Type through onClick.
	 */
	public interface OnItemClickListener {
		enum Type {
			LIST_CLICK, LIST_LONG_CLICK,
			CALL, EDIT, EMAIL, DELETE,
			LEAD_RATING, LEAD_STATUS,
		}

		void onClick(int position, Type action);

		void onLongClick(int position, Type action);
	}
}
