/*
 * Connects the summary activity's recycler and illustration fields to views in its layout by id,
 * and clears them again on unbind.
 */
package com.beldalix.salezshark.features.dashboard.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class TeamMemberSummaryActivity_ViewBinding implements Unbinder {
  private TeamMemberSummaryActivity target;

  public TeamMemberSummaryActivity_ViewBinding(TeamMemberSummaryActivity target) {
    // With no root view given, the lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TeamMemberSummaryActivity_ViewBinding(TeamMemberSummaryActivity target, View source) {
    this.target = target;

    // A view that is absent from the layout or of another type makes the lookup throw, naming the
    // field in the message.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.rv_db_team_member_summery, "field 'recycler'", RecyclerView.class);
    target.teamMemberSummaryIllus = Utils.findRequiredViewAsType(source, R.id.team_member_summery_illus, "field 'teamMemberSummaryIllus'", ImageView.class);
  }

  @Override
  public void unbind() {
    TeamMemberSummaryActivity target = this.target;
    // Calling unbind twice throws, since the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.teamMemberSummaryIllus = null;
  }
}
