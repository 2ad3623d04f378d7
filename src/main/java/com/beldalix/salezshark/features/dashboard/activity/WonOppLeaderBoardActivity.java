/*
 * Shows the won opportunities leaderboard. onCreate reads the time, team and user filters from the
 * launching intent, prepares the list and fetches closed opportunities from the dashboard service.
 * The callback fills the adapter when entries come back and otherwise swaps the list for an
 * illustration. A status that refreshToken takes over is handled by its listener, which either
 * repeats the request with the same filters or returns the user to sign-in. A failed call only
 * hides the progress indicator and leaves the views as they are.
 */
package com.beldalix.salezshark.features.dashboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.dashboard.adapter.WonOppLeaderboardAdapter;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.dashboard.ClosedOpportunitiesResponse;
import com.beldalix.salezshark.network.retrofit.DashboardWebServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Showing the Won Opportunity Leaderboard Activity
 */
public class WonOppLeaderBoardActivity extends BaseActivity {


    /**
     * Extra keys read in onCreate; every one must be present, each as a string, or the activity
     * finishes.
     */
    public static final String BUNDLE_KEY_TIME_FILTER = "timeFilter";
    public static final String BUNDLE_KEY_TEAM_FILTER = "teamFilter";
    public static final String BUNDLE_KEY_USER_FILTER = "userFilter";
    //UI Components
    RecyclerView recycler;
    //ImageView
    ImageView wonOppLeaderBoarderIllus;
 //Private Variable
    private String timeFilter;
    private int teamFilter;
    private int userFilter;

    //Adapter
    private WonOppLeaderboardAdapter wonOppLeaderboardAdapter;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_won_opp_leaderboard_activity);
        setToolbar(R.id.toolbar, true, true);
        // Must run after setContentView, since the views are looked up in that layout, and before
        // init, which configures recycler.
        ButterKnife.bind(this);
        final Intent intent = getIntent();
        if (intent.hasExtra(BUNDLE_KEY_TIME_FILTER) && intent.hasExtra(BUNDLE_KEY_USER_FILTER) && intent.hasExtra(BUNDLE_KEY_TEAM_FILTER)) {
            timeFilter = intent.getStringExtra(BUNDLE_KEY_TIME_FILTER);
            // Team and user filters are parsed from strings, so "3" becomes 3; a null or
            // non-numeric string throws NumberFormatException here.
            teamFilter = Integer.parseInt(intent.getStringExtra(BUNDLE_KEY_TEAM_FILTER));
            userFilter = Integer.parseInt(intent.getStringExtra(BUNDLE_KEY_USER_FILTER));
            init();
            // Progress is shown before the request and later hidden by onFailure, by the response
            // branch or by the refresh listener.
            showProgress();
            getWonOpportunityLeaderBoard();
        } else this.finish();

    }

    /**
     * RecyclerView initializing
     */
    public void init() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        wonOppLeaderboardAdapter = new WonOppLeaderboardAdapter(this, true);
        recycler.setAdapter(wonOppLeaderboardAdapter);
    }

    /**
     * API Call for the won opportunity leaderboard
     */
    private void getWonOpportunityLeaderBoard() {
        // The fixed value "Potentials" sits between the user and time filters.
        RequestController.createService(DashboardWebServices.class, true, true).getWonOpportunityLeaderBoard(userFilter, "Potentials", timeFilter, teamFilter).enqueue(new Callback<ClosedOpportunitiesResponse>() {
                    @Override
                    public void onFailure(final Call<ClosedOpportunitiesResponse> call, final Throwable t) {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(final Call<ClosedOpportunitiesResponse> call, final Response<ClosedOpportunitiesResponse> response) {
                        // When refreshToken returns true the body is ignored here and the
                        // listener's done callback decides what follows; false lets this response
                        // be shown.
                        if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(final RefreshTokenResponse refreshTokenResponse) {
                                hideProgress();
                                // A non-null, successful refresh reissues the leaderboard request;
                                // anything else clears to the email sign-in screen and shows a
                                // message.
                                if (refreshTokenResponse != null && refreshTokenResponse.isSuccess())
                                    getWonOpportunityLeaderBoard();
                                else {
                                    startActivityClearTop(SignInEmailActivity.class);
                                    showToast(getString(R.string.error_someone_logged));
                                }
                            }
                        })) {
                            hideProgress();
                            final ClosedOpportunitiesResponse closedOpportunitiesResponse = response.body();
                            // Entries are shown only when the body is non-null, marked successful
                            // and holds a non-null, non-empty list; a list of size 0, for example,
                            // shows the illustration instead.
                            if (closedOpportunitiesResponse != null && closedOpportunitiesResponse.isSuccess() && closedOpportunitiesResponse.getClosedOpportunities() != null && closedOpportunitiesResponse.getClosedOpportunities().size() > 0) {
                                recycler.setVisibility(View.VISIBLE);
                                wonOppLeaderBoarderIllus.setVisibility(View.GONE);
                                // The adapter's data is replaced wholesale, then
                                // notifyDataSetChanged refreshes every row.
                                wonOppLeaderboardAdapter.replaceAll(closedOpportunitiesResponse.getClosedOpportunities());
                                wonOppLeaderboardAdapter.notifyDataSetChanged();
                            } else showIllustration();
                        }
                    }

                    /**
                     * Hides the list and shows the illustration instead
                     */
                    private void showIllustration() {
                        recycler.setVisibility(View.GONE);
                        wonOppLeaderBoarderIllus.setVisibility(View.VISIBLE);
                    }

                }
        );
    }
}
