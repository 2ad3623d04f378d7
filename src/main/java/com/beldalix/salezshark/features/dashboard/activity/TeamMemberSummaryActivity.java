/*
 * Shows a list of team member activity summaries from the dashboard service, filtered by the time,
 * team and user values passed in the launching intent. onCreate reads and parses those filters,
 * sets up the list and starts the request. The callback then fills the adapter, or swaps the list
 * for an illustration when there is nothing to show. A status that refreshToken takes over goes to
 * a listener that either repeats the request or sends the user back to sign-in. The filter fields
 * are written once in onCreate and read by every request, including retries.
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
import com.beldalix.salezshark.features.dashboard.adapter.activity.TeamMemberSummeryAdapter;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.dashboard.ActivityDashboardListResponse;
import com.beldalix.salezshark.network.retrofit.DashboardWebServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the team's activity summary
 */
public class TeamMemberSummaryActivity extends BaseActivity {

    /**
     * Intent extra keys; all three must be present, each carrying a string value, or the activity
     * closes at once.
     */
    public static final String BUNDLE_KEY_TIME_FILTER = "timeFilter";
    public static final String BUNDLE_KEY_TEAM_FILTER = "teamFilter";
    public static final String BUNDLE_KEY_USER_FILTER = "userFilter";

    //UI Components
    RecyclerView recycler;

    ImageView teamMemberSummaryIllus;

    //Private Variable
    private String timeFilter;
    /**
     * Parsed from the team and user extras and passed unchanged to every request, including a
     * retry after a token refresh.
     */
    private int teamFilter;
    private int userFilter;
    //Adapter
    private TeamMemberSummeryAdapter teamMemberSummeryAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member_summary_activity);
        setToolbar(R.id.toolbar, true, true);
        // Binding must follow setContentView so the views exist, and precede init, which uses
        // recycler.
        ButterKnife.bind(this);
        final Intent intent = getIntent();
        // If any of the three extras is missing, the screen finishes without loading anything.
        if (intent.hasExtra(BUNDLE_KEY_TIME_FILTER) && intent.hasExtra(BUNDLE_KEY_USER_FILTER) && intent.hasExtra(BUNDLE_KEY_TEAM_FILTER)) {
            timeFilter = intent.getStringExtra(BUNDLE_KEY_TIME_FILTER);
            // The numeric filters arrive as strings: "12" becomes 12, while a non-numeric or null
            // string makes parseInt throw NumberFormatException.
            teamFilter = Integer.parseInt(intent.getStringExtra(BUNDLE_KEY_TEAM_FILTER));
            userFilter = Integer.parseInt(intent.getStringExtra(BUNDLE_KEY_USER_FILTER));
            init();
            showProgress();
            getTeamMemberSummary();
        } else this.finish();
    }

    /**
     * RecyclerView initializing
     */
    public void init() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        teamMemberSummeryAdapter = new TeamMemberSummeryAdapter(this, true, true);
        recycler.setAdapter(teamMemberSummeryAdapter);
    }

    /**
     * API Call getTeamMemberSummary
     */
    private void getTeamMemberSummary() {
        RequestController.createService(DashboardWebServices.class, true, true).getTeamMemberSummary(userFilter, "Potentials", timeFilter, teamFilter).enqueue(new Callback<ActivityDashboardListResponse>() {
                    @Override
                    public void onFailure(final Call<ActivityDashboardListResponse> call, final Throwable t) {
                        // A failed call hides the progress and shows the illustration in place of
                        // the list.
                        hideProgress();
                        showIllustration();
                    }

                    @Override
                    public void onResponse(final Call<ActivityDashboardListResponse> call, final Response<ActivityDashboardListResponse> response) {
                        // refreshToken is given the status code; a false result means the response
                        // is handled in the block below, while a true result leaves it to the
                        // listener's done callback.
                        if (!RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                            @Override
                            public void done(final RefreshTokenResponse refreshTokenResponse) {
                                hideProgress();
                                // A successful refresh repeats the same request with unchanged
                                // filters; a null or failed refresh clears back to the email
                                // sign-in screen with a message.
                                if (refreshTokenResponse != null && refreshTokenResponse.isSuccess())
                                    getTeamMemberSummary();
                                else {
                                    startActivityClearTop(SignInEmailActivity.class);
                                    showToast(getString(R.string.error_someone_logged));
                                }
                            }
                        })) {
                            hideProgress();
                            final ActivityDashboardListResponse activityDashboardListResponse = response.body();
                            // The list is shown only for a successful body with at least one
                            // entry; a null body, a failed flag, a null list or a list of size 0
                            // all fall through to the illustration.
                            if (activityDashboardListResponse != null && activityDashboardListResponse.isSuccess() && activityDashboardListResponse.getDataList() != null && activityDashboardListResponse.getDataList().size() > 0) {
                                recycler.setVisibility(View.VISIBLE);
                                teamMemberSummaryIllus.setVisibility(View.GONE);
                                // replaceAll swaps the adapter's contents, and
                                // notifyDataSetChanged then makes the RecyclerView redraw them.
                                teamMemberSummeryAdapter.replaceAll(activityDashboardListResponse.getDataList());
                                teamMemberSummeryAdapter.notifyDataSetChanged();
                            } else showIllustration();
                        }
                    }

                    /**
                     * Hides the list and shows the illustration instead
                     */
                    private void showIllustration() {
                        recycler.setVisibility(View.GONE);
                        teamMemberSummaryIllus.setVisibility(View.VISIBLE);
                    }

                }
        );
    }

}
