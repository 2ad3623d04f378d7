/*
 * Binds per-member activity summary rows: total, email, call, meeting, demo, chat and other
 * counts, plus the member's name and a photo or initial avatar. The constructor's isList flag
 * picks one of two row layouts for every holder. When showAll is false, the list is capped at five
 * rows. replaceAll copies new data in without notifying observers, and clicks reach the listener
 * tagged ClickedOn.TEAM_MEMBER_SUMMERY.
 */
package com.beldalix.salezshark.features.dashboard.adapter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.amulyakhare.textdrawable.TextDrawable;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.dashboard.adapter.viewholder.activity.TeamMemberSummeryViewHolder;
import com.beldalix.salezshark.features.dashboard.model.ActivityDashboardModel;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class TeamMemberSummeryAdapter extends BaseRecyclerViewAdapter {

	private Context context;
	private ArrayList<ActivityDashboardModel> teamMembers;
	private OnTeamMemberSummeryClickListener listener;
	private boolean showAll;
	/**
	 * Chooses the list-style row layout when true and the other summary layout when false. It is
	 * set only in the constructor.
	 */
	private boolean isList;

	public TeamMemberSummeryAdapter(Context context, boolean showAll, boolean isList) {
		this.context = context;
		this.showAll = showAll;
		this.isList = isList;
		teamMembers = new ArrayList<>();
    }

    public ActivityDashboardModel get(int position) {
        // Returns null only when no members are held.
        return teamMembers.size() > 0 ?   teamMembers.get(position) :  null;
    }

	@Override
	public int getItemCount() {
		// With showAll false, at most five rows are shown; for example, 7 members give 5 rows and
		// 4 give 4.
		if (teamMembers == null)
			return 0;
		else if (showAll)
			return teamMembers.size();
		 else if (teamMembers.size() > 5)
			 return 5;
		else
			return teamMembers.size();
	}

	@Override
	public int getItemViewType(int position) {
		// There is one view type; the layout choice comes from isList instead.
		return 0;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		ActivityDashboardModel teamMemberModel = teamMembers.get(position);
		if (holder instanceof TeamMemberSummeryViewHolder) {
			TeamMemberSummeryViewHolder viewHolder = (TeamMemberSummeryViewHolder) holder;

			// Each count is shown through toString, so a null count from any getter throws
			// NullPointerException during bind.
			viewHolder.totalCountTextView.setText(teamMemberModel.getCount().toString());
			viewHolder.sentEmailCountTextView.setText(teamMemberModel.getEmailCount().toString());
			viewHolder.callCountTextView.setText(teamMemberModel.getCallCount().toString());
			viewHolder.meetingsCountTextView.setText(teamMemberModel.getMeetingCount().toString());
			viewHolder.demoTextView.setText(teamMemberModel.getDemoCount().toString());
			viewHolder.chatCountTextView.setText(teamMemberModel.getChatCount().toString());
			viewHolder.othersCountTextView.setText(teamMemberModel.getOthtersCount().toString());
			viewHolder.memberNameTextView.setText(teamMemberModel.getOwnerName());

			// A non-null URL loads the photo. Otherwise a round 32x32 badge of the upper-cased
			// initial is loaded, on a material colour picked at random on each bind.
			if (teamMemberModel.getOwnerImageURL() != null)
				ImageLoaderUtils.loadImage(context, teamMemberModel.getOwnerImageURL(), viewHolder.teamMemberImageView);
			else {

				TextDrawable.IConfigBuilder builder = TextDrawable.builder().beginConfig();
				builder.height(32);
				builder.width(32);

				TextDrawable drawable = builder.endConfig().buildRound(String.valueOf(teamMemberModel.getOwnerNameInitial()).toUpperCase(),
						ColorGenerator.MATERIAL.getRandomColor());

				ImageLoaderUtils.loadImage(context, null, viewHolder.teamMemberImageView, drawable);
			}

			// A new listener is attached on each bind and forwards the position the holder
			// reports.
			viewHolder.setOnClickListener(new TeamMemberSummeryViewHolder.OnClickListener() {
				@Override
				public void onClick(int pos) {
					if (listener != null)
						listener.onTeamMemberSummeryClick(TeamMemberSummeryAdapter.this, pos, ClickedOn.TEAM_MEMBER_SUMMERY);
				}
			});
		}
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Both branches build the same holder type and differ only in the inflated layout.
		if (isList) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_team_member_summery_list, parent, false);
			return new TeamMemberSummeryViewHolder(view);
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.item_team_member_summery, parent, false);
			return new TeamMemberSummeryViewHolder(view);
		}
	}

	public void replaceAll (ArrayList<ActivityDashboardModel> teamMembers) {
		// Clears and then copies, so the caller's list is not kept by the adapter.
		this.teamMembers.clear();
		this.teamMembers.addAll(teamMembers);
	}

	public void setOnTeamMemberSummeryClickListener(OnTeamMemberSummeryClickListener listener) {
		this.listener = listener;
	}


	public interface OnTeamMemberSummeryClickListener {
		void onTeamMemberSummeryClick(TeamMemberSummeryAdapter adapter, int position, ClickedOn clickedOn);
	}
}
