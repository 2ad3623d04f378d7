/*
 * Connects the leaderboard activity's recycler and illustration fields to views in its layout by
 * id, and clears them again on unbind.
 */
package com.beldalix.salezshark.features.dashboard.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class WonOppLeaderBoardActivity_ViewBinding implements Unbinder {
  private WonOppLeaderBoardActivity target;

  public WonOppLeaderBoardActivity_ViewBinding(WonOppLeaderBoardActivity target) {
    // With no root view given, the lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WonOppLeaderBoardActivity_ViewBinding(WonOppLeaderBoardActivity target, View source) {
    this.target = target;

    // A view that is absent from the layout or of another type makes the lookup throw, naming the
    // field in the message.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.rv_db_won_opp_leaderboard, "field 'recycler'", RecyclerView.class);
    target.wonOppLeaderBoarderIllus = Utils.findRequiredViewAsType(source, R.id.won_opp_leaderboard_illus, "field 'wonOppLeaderBoarderIllus'", ImageView.class);
  }

  @Override
  public void unbind() {
    WonOppLeaderBoardActivity target = this.target;
    // Calling unbind twice throws, since the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.wonOppLeaderBoarderIllus = null;
  }
}
