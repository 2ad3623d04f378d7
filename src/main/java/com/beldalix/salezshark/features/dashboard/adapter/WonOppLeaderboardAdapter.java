/*
 * Turns a list of per-owner won-opportunity stats into RecyclerView rows showing the owner name,
 * opportunity count, a rupee-formatted amount and a photo or initial avatar. replaceAll copies new
 * data into the adapter's own list and calls no notify method. When showAll is false, only the
 * first five entries are shown.
 */
package com.beldalix.salezshark.features.dashboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.amulyakhare.textdrawable.TextDrawable;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.dashboard.adapter.viewholder.WonOppLeaderboardItemViewHolder;
import com.beldalix.salezshark.features.dashboard.model.DashboardStatsModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class WonOppLeaderboardAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private ArrayList<DashboardStatsModel> wonOppLeaderboard;
	private OnWonOppLeaderboardClickListener listener;
	/**
	 * When false, getItemCount caps the visible rows at five.
	 */
	private boolean showAll;
	
	public WonOppLeaderboardAdapter(Context context, boolean showAll) {
		this.context = context;
		this.showAll = showAll;
		wonOppLeaderboard = new ArrayList<>();
	}

	@Override
	public int getItemCount() {
		// For example, with showAll false, 8 entries show 5 rows and 3 entries show 3; with
		// showAll true, all 8 are shown.
		if (wonOppLeaderboard == null)
			return 0;
		else if (showAll)
			return wonOppLeaderboard.size();
		else if (wonOppLeaderboard.size() > 5)
			return 5;
		else
			return wonOppLeaderboard.size();
	}

	@Override
	public int getItemViewType(int position) {
		// There is one row layout, so every position reports view type 0.
		return 0;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DashboardStatsModel stats = wonOppLeaderboard.get(position);
		if (holder instanceof WonOppLeaderboardItemViewHolder) {
			WonOppLeaderboardItemViewHolder viewHolder = (WonOppLeaderboardItemViewHolder) holder;
			viewHolder.oppOwnerNameTextView.setText(stats.getOwnerName());
			viewHolder.oppRecordCountTextView.setText(stats.getOpportunityCount().toString());
			// The value is cut to a long before CommonUtils formats it, and the rupee sign is put
			// in front.
			viewHolder.oppAmountTextView.setText("\u20B9" + CommonUtils.longValueFormatter(stats.getValue().longValue()));

			// A non-null URL loads the photo. Otherwise a round 32x32 badge of the upper-cased
			// initial is loaded, on a material colour picked at random on each bind.
			if (stats.getUserImageUrl() != null)
				ImageLoaderUtils.loadImage(context, stats.getUserImageUrl().toString(), viewHolder.oppOwnerImage);
			else {
				TextDrawable.IConfigBuilder builder = TextDrawable.builder().beginConfig();
				builder.height(32);
				builder.width(32);

				TextDrawable drawable = builder.endConfig().buildRound(String.valueOf(stats.getUserNameInitial()).toUpperCase(), ColorGenerator.MATERIAL.getRandomColor());

				ImageLoaderUtils.loadImage(context, null, viewHolder.oppOwnerImage, drawable);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_sales_db_won_opp_leaderboard, parent, false);
		return new WonOppLeaderboardItemViewHolder(view);
	}

	public void replaceAll(ArrayList<DashboardStatsModel> wonOppLeaderboard) {
		// Clears and then copies, so the adapter keeps its own list instance rather than holding
		// the caller's list.
		this.wonOppLeaderboard.clear();
		this.wonOppLeaderboard.addAll(wonOppLeaderboard);
	}

	public void setOnWonOppLeaderboardClickListener(OnWonOppLeaderboardClickListener listener) {
		this.listener = listener;
	}

	public interface OnWonOppLeaderboardClickListener {
		void onWonOppLeaderboardClick(WonOppLeaderboardAdapter adapter, int position);

	}
}
