/*
 * Fills an activity dashboard with eight server-backed sections: six task counters, five AnyChart
 * charts and two short lists. onViewCreated binds the views and list adapters through init. Each
 * onResume then reloads the stored user, team and time filters and sends all eight requests at
 * once. Every callback first passes the HTTP status to RefreshTokenUtils, which can take over and
 * either re-send a clone of the request or route to sign-in. Data that gets past that check either
 * shows the section's chart or list and hides its illustration, or the reverse. The request
 * handles stay in fields so onDestroy can cancel whichever requests are current.
 */
package com.beldalix.salezshark.features.dashboard.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.anychart.AnyChartView;
import com.anychart.core.ui.Tooltip;
import com.anychart.enums.ScaleStackMode;
import com.anychart.enums.TooltipPositionMode;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.activity.ActivityDetailActivity;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.dashboard.activity.ActivityReportListActiity;
import com.beldalix.salezshark.features.dashboard.activity.TeamMemberSummaryActivity;
import com.beldalix.salezshark.features.dashboard.activity.Updateable;
import com.beldalix.salezshark.features.dashboard.adapter.activity.ActivityReportAdapter;
import com.beldalix.salezshark.features.dashboard.adapter.activity.TeamMemberSummeryAdapter;
import com.beldalix.salezshark.features.dashboard.model.ActivityDashboardModel;
import com.beldalix.salezshark.features.shared.activity.UserDetailActivity;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.dashboard.ActivityDashboardListResponse;
import com.beldalix.salezshark.network.response.dashboard.ActivityDashboardResponse;
import com.beldalix.salezshark.network.retrofit.DashboardWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Its update hook only re-runs init, which rebinds views and installs fresh list adapters; it
 * sends no requests, so new data appears only after the next onResume.
 */
public class ActivityDashboardFragment extends BaseFragment implements Updateable {

    /**
     * The six counter views are public and reassigned by every init call; the upcoming-task
     * callback writes their text.
     */
    public TypefaceTextView callsCount;
    public TypefaceTextView emailsCount;
    public TypefaceTextView demoCount;
    public TypefaceTextView meetingCount;
    public TypefaceTextView chatCount;
    public TypefaceTextView othersCount;
    /**
     * Passed to setLicenceKey on each chart view right before that view's chart is built.
     */
    private String licenceKey = "YOUR_ANYCHART_LICENCE_KEY";
    /**
     * Each section has an illustration that the callbacks show in place of the chart or list when
     * there is nothing to draw.
     */
    private ImageView activityByTypeIllus, activityByStatusIllus, mostEmailSentIllus, mostCallmadeIllus, mostMeetingHeldIllus,
            teamMemberSummeryIllus, activityReportIllus;
    AnyChartView activityByTypeChart, activityByStatusChart,
            mostEmailSentChart, mostCallMadeChart, mostMeetingHeldChart;
    public ProgressBar progressBarTeamMemberSummery;
    public RecyclerView teamMemberSummeryRV;
    private TeamMemberSummeryAdapter teamMemberSummeryAdapter;
    /**
     * Each request handle stays in a field so onDestroy can cancel it and so a token-refresh retry
     * can swap in a clone. After a retry the field points at the newest request rather than the
     * first one.
     */
    retrofit2.Call<ActivityDashboardResponse> upcomingTasksAPICall;
    retrofit2.Call<ActivityDashboardListResponse> activityByTypeAPICall, activityByStatusAPICall,
            mostEmailSentAPICall, mostCallMadeAPICall, mostMeetingHeldAPICall, teamMemberSummeryAPICall, activityReportAPICall;
    /**
     * Copied from PreferenceUtils on each resume and read when the requests are built. The
     * view-all click handlers also read these fields, so they pass whatever values the fields hold
     * at click time.
     */
    private int userFilter,teamFilter;
    private String timeFilter;
    private ImageView activityReportViewAllImageView;
    private ImageView teamMemberSummaryViewAllImageView;
    public ProgressBar progressBarActivityReport;
    public RecyclerView activityReportRV;
    private ActivityReportAdapter activityReportAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_activity, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Handles are null until the first onResume has built them, hence the checks; each line
        // cancels whatever call the field holds at destroy time.
        if (upcomingTasksAPICall != null) upcomingTasksAPICall.cancel();
        if (activityByTypeAPICall != null) activityByTypeAPICall.cancel();
        if (activityByStatusAPICall != null) activityByStatusAPICall.cancel();
        if (mostEmailSentAPICall != null) mostEmailSentAPICall.cancel();
        if (mostCallMadeAPICall != null) mostCallMadeAPICall.cancel();
        if (mostMeetingHeldAPICall != null) mostMeetingHeldAPICall.cancel();
        if (teamMemberSummeryAPICall != null) teamMemberSummeryAPICall.cancel();
        if (activityReportAPICall != null) activityReportAPICall.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        //To pass filter data
        userFilter = PreferenceUtils.getFilterUserId();
        teamFilter = PreferenceUtils.getTeamId();
        timeFilter = PreferenceUtils.getTimeId();
        callAllApi();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onResume in the fragment lifecycle, so the views and adapters exist by the
        // time callAllApi's responses start touching them.
        init();

    }

    /**
     * Builds all eight requests from the current filter fields before sending any, so every
     * section uses the filters read in the same onResume. The handles are kept in fields so that
     * onDestroy reaches them; a token-refresh retry first stores a clone in the same field.
     */
    private void callAllApi() {

        //upcoming task api setup
        upcomingTasksAPICall = RequestController.createService(DashboardWebServices.class, true, true)
                .getUpcomingTask(userFilter, "Potentials", timeFilter, teamFilter);

        //activities by type api setup
        activityByTypeAPICall = RequestController.createService(DashboardWebServices.class, true, true)
                .getActivityByType(userFilter, "Potentials", timeFilter, teamFilter);

        //activities by status api setup
        activityByStatusAPICall = RequestController.createService(DashboardWebServices.class, true, true)
                .getActivityByStatus(userFilter, "Potentials", timeFilter, teamFilter);

        //most email sent api setup
        mostEmailSentAPICall = RequestController.createService(DashboardWebServices.class, true, true)
                .getMostEmailSent(userFilter, "Potentials", timeFilter, teamFilter);

        //most call made api setup
        mostCallMadeAPICall = RequestController.createService(DashboardWebServices.class, true, true)
                .getMostCallMade(userFilter, "Potentials", timeFilter, teamFilter);

        //most meeting held api setup
        mostMeetingHeldAPICall = RequestController.createService(DashboardWebServices.class, true, true)
                .getMostMeetingHeld(userFilter, "Potentials", timeFilter, teamFilter);

        //team member summery api setup
        teamMemberSummeryAPICall = RequestController.createService(DashboardWebServices.class, true, true)
                .getTeamMemberSummary(userFilter, "Potentials", timeFilter, teamFilter);

        //activity report api setup
        activityReportAPICall = RequestController.createService(DashboardWebServices.class, true, true)
                .getActivityReport(userFilter, "all", timeFilter, teamFilter, 0);

        //method for all api call
        getUpcomingTask();
        // Each get method only enqueues. Responses come back asynchronously and in any order, and
        // apart from the shared hideProgress call each one touches only its own section's views,
        // so sections fill independently of one another.
        getActivityByType();
        getActivityByStatus();
        getMostEmailSent();
        getMostCallMade();
        getMostMeetingHeld();
        getTeamMemberSummary();
        getActivityReport();
    }

    private void getUpcomingTask() {
        upcomingTasksAPICall.enqueue(new retrofit2.Callback<ActivityDashboardResponse>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(retrofit2.Call<ActivityDashboardResponse> call, Response<ActivityDashboardResponse> retrofitResponse) {
                // Content is rendered only when refreshToken returns false. When it returns true
                // the listener decides: after a successful refresh the field gets a clone of the
                // handle and this method runs again, otherwise the user is sent to sign-in.
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {

                            // A Retrofit Call can be enqueued only once, so the retry sends a
                            // clone of the same request, and the field is updated first so
                            // onDestroy cancels the retry rather than the finished call.
                            upcomingTasksAPICall = upcomingTasksAPICall.clone();
                            getUpcomingTask();
                        } else {
                            // Navigation and the toast are skipped when no base activity is
                            // attached.
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                showToast(R.string.error_someone_logged);
                            }
                        }
                    }
                })) {
                    // Retrofit leaves body() null for non-2xx statuses, so this check also covers
                    // error codes that refreshToken did not take over.
                    ActivityDashboardResponse activityDashboardResponse = retrofitResponse.body();
                    if (activityDashboardResponse != null && activityDashboardResponse.isSuccess() &&
                            activityDashboardResponse.getData() != null) {
                        // Each counter shows its count's toString, so a calls value of 12 appears
                        // as "12". When the body is missing, unsuccessful or has no data, the
                        // counters keep whatever text they already had.
                        callsCount.setText(activityDashboardResponse.getData().getCalls().toString());
                        emailsCount.setText(activityDashboardResponse.getData().getEmails().toString());
                        demoCount.setText(activityDashboardResponse.getData().getDemo().toString());
                        meetingCount.setText(activityDashboardResponse.getData().getMeetings().toString());
                        chatCount.setText(activityDashboardResponse.getData().getChat().toString());
                        othersCount.setText(activityDashboardResponse.getData().getOthers().toString());

                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ActivityDashboardResponse> call, Throwable t) {
                // A transport failure only hides the progress indicator; the counters stay as they
                // were.
                hideProgress();

            }
        });
    }

    private void getActivityByType() {
        activityByTypeAPICall.enqueue(new retrofit2.Callback<ActivityDashboardListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ActivityDashboardListResponse> call, Response<ActivityDashboardListResponse> retrofitResponse) {
                // The refresh handling here mirrors the upcoming-task callback; only the field
                // that is cloned and the method re-entered differ.
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {

                            activityByTypeAPICall = activityByTypeAPICall.clone();
                            getActivityByType();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                showToast(R.string.error_someone_logged);
                            }
                        }
                    }
                })) {
                    ActivityDashboardListResponse activityByTypeResponse = retrofitResponse.body();
                    // Only a null list takes the else branch, so an empty but non-null list still
                    // shows the chart view and hides the illustration.
                    if (activityByTypeResponse != null && activityByTypeResponse.isSuccess() &&
                            activityByTypeResponse.getDataList() != null) {
                        // The chart view is made visible before the chart is built and handed to
                        // it.
                        activityByTypeChart.setVisibility(View.VISIBLE);
                        activityByTypeIllus.setVisibility(View.GONE);
                        generateActivityByTypeChart(activityByTypeResponse.getDataList());
                    }else {
                        activityByTypeIllus.setVisibility(View.VISIBLE);
                        activityByTypeChart.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ActivityDashboardListResponse> call, Throwable t) {
                // On failure the chart and illustration keep the visibility they had before this
                // request.
                hideProgress();

            }
        });
    }

    private void getActivityByStatus() {
        activityByStatusAPICall.enqueue(new retrofit2.Callback<ActivityDashboardListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ActivityDashboardListResponse> call, Response<ActivityDashboardListResponse> retrofitResponse) {
                // The refresh handling is the same as in the other sections, re-entering
                // getActivityByStatus with a clone.
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {

                            activityByStatusAPICall = activityByStatusAPICall.clone();
                            getActivityByStatus();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                showToast(R.string.error_someone_logged);
                            }
                        }
                    }
                })) {
                    ActivityDashboardListResponse activityByStatusResponse = retrofitResponse.body();
                    if (activityByStatusResponse != null && activityByStatusResponse.isSuccess() &&
                            activityByStatusResponse.getDataList() != null) {
                        activityByStatusChart.setVisibility(View.VISIBLE);
                        activityByStatusIllus.setVisibility(View.GONE);
                        // The status list becomes a donut chart whose centre label shows the sum
                        // of all counts.
                        generateActivityByStatusChart(activityByStatusResponse.getDataList());
                    }else {
                        activityByStatusIllus.setVisibility(View.VISIBLE);
                        activityByStatusChart.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ActivityDashboardListResponse> call, Throwable t) {
                hideProgress();

            }
        });
    }

    private void getMostEmailSent() {
        mostEmailSentAPICall.enqueue(new retrofit2.Callback<ActivityDashboardListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ActivityDashboardListResponse> call, Response<ActivityDashboardListResponse> retrofitResponse) {
                // The refresh handling is the same as in the other sections, re-entering
                // getMostEmailSent with a clone.
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {

                            mostEmailSentAPICall = mostEmailSentAPICall.clone();
                            getMostEmailSent();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                showToast(R.string.error_someone_logged);
                            }
                        }
                    }
                })) {
                    ActivityDashboardListResponse mostEmailSentResponse = retrofitResponse.body();
                    if (mostEmailSentResponse != null && mostEmailSentResponse.isSuccess() &&
                            mostEmailSentResponse.getDataList() != null) {
                        mostEmailSentChart.setVisibility(View.VISIBLE);
                        mostEmailSentIllus.setVisibility(View.GONE);
                        // Each row becomes one column, labelled by owner name, with that owner's
                        // count as its height.
                        generateMostEmailSentChart(mostEmailSentResponse.getDataList());
                    }else {
                        mostEmailSentIllus.setVisibility(View.VISIBLE);
                        mostEmailSentChart.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ActivityDashboardListResponse> call, Throwable t) {
                hideProgress();

            }
        });
    }

    private void getMostCallMade() {
        mostCallMadeAPICall.enqueue(new retrofit2.Callback<ActivityDashboardListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ActivityDashboardListResponse> call, Response<ActivityDashboardListResponse> retrofitResponse) {
                // The refresh handling is the same as in the other sections, re-entering
                // getMostCallMade with a clone.
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {

                            mostCallMadeAPICall = mostCallMadeAPICall.clone();
                            getMostCallMade();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                showToast(R.string.error_someone_logged);
                            }
                        }
                    }
                })) {
                    ActivityDashboardListResponse mostCallMadeResponse = retrofitResponse.body();
                    if (mostCallMadeResponse != null && mostCallMadeResponse.isSuccess() &&
                            mostCallMadeResponse.getDataList() != null) {
                        mostCallMadeChart.setVisibility(View.VISIBLE);
                        mostCallmadeIllus.setVisibility(View.GONE);
                        // Drawn by the same kind of per-owner column chart as the emails section.
                        generateMostCallMadeChart(mostCallMadeResponse.getDataList());
                    }else {
                        mostCallmadeIllus.setVisibility(View.VISIBLE);
                        mostCallMadeChart.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ActivityDashboardListResponse> call, Throwable t) {
                hideProgress();

            }
        });
    }

    private void getMostMeetingHeld() {
        mostMeetingHeldAPICall.enqueue(new retrofit2.Callback<ActivityDashboardListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ActivityDashboardListResponse> call, Response<ActivityDashboardListResponse> retrofitResponse) {
                // The refresh handling is the same as in the other sections, re-entering
                // getMostMeetingHeld with a clone.
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {

                            mostMeetingHeldAPICall = mostMeetingHeldAPICall.clone();
                            getMostMeetingHeld();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                showToast(R.string.error_someone_logged);
                            }
                        }
                    }
                })) {
                    ActivityDashboardListResponse mostMeetingHeldResponse = retrofitResponse.body();
                    if (mostMeetingHeldResponse != null && mostMeetingHeldResponse.isSuccess() &&
                            mostMeetingHeldResponse.getDataList() != null) {
                        mostMeetingHeldChart.setVisibility(View.VISIBLE);
                        mostMeetingHeldIllus.setVisibility(View.GONE);
                        // Drawn by the same kind of per-owner column chart, with slightly wider
                        // columns.
                        generateMostMeetingHeldChart(mostMeetingHeldResponse.getDataList());
                    }else {
                        mostMeetingHeldIllus.setVisibility(View.VISIBLE);
                        mostMeetingHeldChart.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ActivityDashboardListResponse> call, Throwable t) {
                hideProgress();

            }
        });
    }

    private void getTeamMemberSummary() {
        teamMemberSummeryAPICall.enqueue(new retrofit2.Callback<ActivityDashboardListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ActivityDashboardListResponse> call, Response<ActivityDashboardListResponse> retrofitResponse) {
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {

                            teamMemberSummeryAPICall = teamMemberSummeryAPICall.clone();
                            getTeamMemberSummary();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                showToast(R.string.error_someone_logged);
                            }
                        }
                    }
                })) {
                    ActivityDashboardListResponse teamMemberSummeryResponse = retrofitResponse.body();
                    // Unlike the chart sections, the list sections also require at least one row;
                    // an empty list falls through to the illustration branch.
                    if (teamMemberSummeryResponse != null && teamMemberSummeryResponse.isSuccess() &&
                            teamMemberSummeryResponse.getDataList() != null && teamMemberSummeryResponse.getDataList().size() > 0) {
                        progressBarTeamMemberSummery.setVisibility(View.GONE);
                        teamMemberSummeryRV.setVisibility(View.VISIBLE);
                        teamMemberSummeryIllus.setVisibility(View.GONE);
                        // replaceAll swaps in the new rows, and notifyDataSetChanged makes the
                        // RecyclerView rebind every visible row.
                        teamMemberSummeryAdapter.replaceAll(teamMemberSummeryResponse.getDataList());
                        teamMemberSummeryAdapter.notifyDataSetChanged();
                        // The view-all arrow appears only when the response has more than five
                        // rows: 6 rows show it, 5 rows hide it.
                        teamMemberSummaryViewAllImageView.setVisibility(teamMemberSummeryResponse.getDataList().size() > 5 ? View.VISIBLE : View.GONE);

                        // The row listener and the view-all listener are set again on every
                        // successful response. A click reads the adapter row at that moment, so it
                        // matches the list currently shown.
                        teamMemberSummeryAdapter.setOnTeamMemberSummeryClickListener(new TeamMemberSummeryAdapter.OnTeamMemberSummeryClickListener() {
                            @Override
                            public void onTeamMemberSummeryClick(TeamMemberSummeryAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickOn) {
                                // requireNonNull throws if the fragment is no longer attached when
                                // a row is tapped.
                                Intent intent = new Intent(Objects.requireNonNull(getActivity()), UserDetailActivity.class);
                                // The detail screen gets the tapped row's owner id, and a fixed
                                // label string is passed as the from-dashboard extra. It is
                                // started for a result with request code 1003.
                                intent.putExtra(UserDetailActivity.BUNDLE_KEY_USER_ID, teamMemberSummeryAdapter.get(position).getOwnerId());
                                intent.putExtra(UserDetailActivity.BUNDLE_KEY_ISFROM_DASHBOARD, "Team Member Details");
                                startActivityForResult(intent, 1003);
                            }
                        });
                        teamMemberSummaryViewAllImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The integer filters travel as strings, so a team filter of 7 is
                                // sent as "7"; the time filter is already a String.
                                bundle.putString(TeamMemberSummaryActivity.BUNDLE_KEY_TEAM_FILTER, String.valueOf(teamFilter));
                                bundle.putString(TeamMemberSummaryActivity.BUNDLE_KEY_USER_FILTER, String.valueOf(userFilter));
                                bundle.putString(TeamMemberSummaryActivity.BUNDLE_KEY_TIME_FILTER, timeFilter);

                                startActivity(TeamMemberSummaryActivity.class, bundle);
                            }
                        });
                    } else {
                        // A missing, unsuccessful or empty response hides the spinner, the list
                        // and the view-all arrow and shows the illustration instead.
                        progressBarTeamMemberSummery.setVisibility(View.GONE);
                        teamMemberSummeryRV.setVisibility(View.GONE);
                        teamMemberSummeryIllus.setVisibility(View.VISIBLE);
                        teamMemberSummaryViewAllImageView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ActivityDashboardListResponse> call, Throwable t) {
                hideProgress();
                // Unlike the chart sections, a failed team-summary request also swaps in the
                // illustration, so the spinner does not stay on screen.
                progressBarTeamMemberSummery.setVisibility(View.GONE);
                teamMemberSummeryRV.setVisibility(View.GONE);
                teamMemberSummeryIllus.setVisibility(View.VISIBLE);
                teamMemberSummaryViewAllImageView.setVisibility(View.GONE);

            }
        });
    }

    private void getActivityReport() {
        activityReportAPICall.enqueue(new retrofit2.Callback<ActivityDashboardListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ActivityDashboardListResponse> call, Response<ActivityDashboardListResponse> retrofitResponse) {
                // The refresh handling is the same as in the other sections, re-entering
                // getActivityReport with a clone.
                if (!RefreshTokenUtils.refreshToken(retrofitResponse.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {

                            activityReportAPICall = activityReportAPICall.clone();
                            getActivityReport();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                                showToast(R.string.error_someone_logged);
                            }
                        }
                    }
                })) {
                    ActivityDashboardListResponse activityReportResponse = retrofitResponse.body();
                    // This needs a non-empty list, like the team summary; otherwise
                    // hideProgressBar swaps in the illustration.
                    if (activityReportResponse != null && activityReportResponse.isSuccess() &&
                            activityReportResponse.getDataList() != null && activityReportResponse.getDataList().size() > 0) {
                        progressBarActivityReport.setVisibility(View.GONE);
                        activityReportRV.setVisibility(View.VISIBLE);

                        activityReportIllus.setVisibility(View.GONE);
                        activityReportAdapter.replaceAll(activityReportResponse.getDataList());
                        activityReportAdapter.notifyDataSetChanged();
                        // The same more-than-five rule as the team summary controls the view-all
                        // arrow here.
                        activityReportViewAllImageView.setVisibility(activityReportResponse.getDataList().size() > 5 ? View.VISIBLE : View.GONE);

                        activityReportAdapter.setOnActivityReportClickListener(new ActivityReportAdapter.OnActivityReportClickListener() {
                            @Override
                            public void onActivityReportClick(ActivityReportAdapter adapter, int position) {

                                // The row comes from the adapter passed to the callback, which is
                                // the adapter that raised the click.
                                ActivityDashboardModel activityReportModel = adapter.get(position);

                                Bundle bundle = new Bundle();
                                // The activity id and the related module id are read through
                                // intValue() and stored with putLong under the detail screen's
                                // keys, along with the related module type.
                                bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, activityReportModel.getActivityId().intValue());
                                bundle.putString(ActivityDetailActivity.BUNDLE_KEY_MODULE_NAME, activityReportModel.getRelatedModuleType());
                                bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ID, activityReportModel.getRelatedModuleId().intValue());

                                startActivity(ActivityDetailActivity.class, bundle);

                            }
                        });

                        activityReportViewAllImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString(ActivityReportListActiity.BUNDLE_KEY_TEAM_FILTER, String.valueOf(teamFilter));
                                bundle.putString(ActivityReportListActiity.BUNDLE_KEY_USER_FILTER, String.valueOf(userFilter));
                                // "all" is the same module value the dashboard request used, so
                                // the full list opens with the same scope as the preview.
                                bundle.putString(ActivityReportListActiity.BUNDLE_KEY_MODULE_NAME, "all");
                                bundle.putString(ActivityReportListActiity.BUNDLE_KEY_TIME_FILTER, timeFilter);

                                startActivity(ActivityReportListActiity.class, bundle);
                            }
                        });
                    } else {
                        hideProgressBar();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ActivityDashboardListResponse> call, Throwable t) {
                hideProgress();
                hideProgressBar();

            }

            // This helper is local to the callback and shared by the empty-data and failure paths,
            // so both leave the report section in the same state.
            private void hideProgressBar() {
                progressBarActivityReport.setVisibility(View.GONE);
                activityReportRV.setVisibility(View.GONE);
                activityReportIllus.setVisibility(View.VISIBLE);
                activityReportViewAllImageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A chart row holding one x label and six named numeric fields, so that one data set can feed
     * six stacked series in the activity-by-type chart.
     */
    private class CustomDataEntry extends com.anychart.chart.common.dataentry.ValueDataEntry {

        CustomDataEntry(String x, Number value, Number value2, Number value3, Number value4, Number value5, Number value6) {
            // The super call stores x and the generic value. The setValue calls then add the
            // value1 to value6 keys that the type chart's mapAs strings read, so the first count
            // is stored twice.
            super(x, value);
            setValue("value1", value);
            setValue("value2", value2);
            setValue("value3", value3);
            setValue("value4", value4);
            setValue("value5", value5);
            setValue("value6", value6);

        }

    }

    @Override
    public void update() {
        // Rebinding creates new, empty adapters, so both lists stay empty until the next responses
        // fill them.
        init();
    }

    /**
     * Looks up every section view and installs a LinearLayoutManager and a new adapter on each of
     * the two lists. It must run before any callback touches these fields.
     */
    private void init() {
        //link view with upcoming task
        callsCount = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_upcoming_task_calls);
        emailsCount = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_upcoming_task_email);
        demoCount = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_upcoming_task_demo);
        meetingCount = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_upcoming_task_meeting);
        chatCount = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_upcoming_task_chat);
        othersCount = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_upcoming_task_others);

        //link view with illustration image
        activityByTypeIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.activity_by_type_illus);
        activityByStatusIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.activity_by_status_illus);
        mostEmailSentIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.most_email_sent_illus);
        mostCallmadeIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.most_call_made_illus);
        mostMeetingHeldIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.most_meeting_held_illus);
        teamMemberSummeryIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.team_member_summery_illus);
        activityReportIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.activity_report_illus);

        //link view with chart
        activityByTypeChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.activity_by_type_chart);
        activityByStatusChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.activity_by_status_chart);
        mostEmailSentChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.most_email_sent_chart);
        mostCallMadeChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.most_call_made_chart);
        mostMeetingHeldChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.most_meeting_held_chart);

        //link view with team member summery
        progressBarTeamMemberSummery = ButterKnife.findById(Objects.requireNonNull(getView()), R.id.pb_loading_team_member_summery);
        teamMemberSummeryRV = ButterKnife.findById(getView(), R.id.rv_db_team_member_summery);
        LinearLayoutManager teamMemberManager = new LinearLayoutManager(getContext());
        teamMemberSummeryRV.setLayoutManager(teamMemberManager);
        // The two boolean arguments go to the adapter's constructor unchanged; the activity report
        // adapter takes a single one.
        teamMemberSummeryAdapter = new TeamMemberSummeryAdapter(getContext(), false, false);
        teamMemberSummeryRV.setAdapter(teamMemberSummeryAdapter);
        // The view-all arrows are bound here and only get click listeners once a list response
        // arrives.
        activityReportViewAllImageView = ButterKnife.findById(getView(), R.id.iv_activity_report_view_all);
        teamMemberSummaryViewAllImageView = ButterKnife.findById(getView(), R.id.iv_team_member_summary_view_all);

        //link view with activity report
        progressBarActivityReport = ButterKnife.findById(Objects.requireNonNull(getView()), R.id.pb_loading_activity_report);
        activityReportRV = ButterKnife.findById(getView(), R.id.rv_db_activity_report);
        LinearLayoutManager activityReportManager = new LinearLayoutManager(getContext());
        activityReportRV.setLayoutManager(activityReportManager);
        activityReportAdapter = new ActivityReportAdapter(getContext(), false);
        activityReportRV.setAdapter(activityReportAdapter);
    }

    /**
     * Builds a chart with one stacked entry per date and six series for the activity types, and
     * hands it to the activity-by-type view.
     */
    private void generateActivityByTypeChart(ArrayList<ActivityDashboardModel> activityByTypeList) {
        activityByTypeChart.setLicenceKey(licenceKey);
        // The AnyChart Android bridge sends the commands of newly created chart objects to the
        // active view, so each generator activates its own view before creating anything. Without
        // this, a chart could land in another of the five views.
        com.anychart.APIlib.getInstance().setActiveAnyChartView(activityByTypeChart);
        com.anychart.charts.Cartesian cartesian = com.anychart.AnyChart.bar();
        cartesian.animation(true);
        cartesian.title(false);
        // VALUE stack mode piles the six series on top of each other, so each date shows a single
        // column split by type.
        cartesian.yScale().stackMode(ScaleStackMode.VALUE);
        com.anychart.core.ui.LabelsFactory valueLabels = cartesian.yAxis(1d).labels();
        valueLabels.padding(0d, 0d, 0d, 5d);
        valueLabels.format("{%Value}");
        // The date labels are rotated to -80 degrees so that long labels do not overlap.
        cartesian.xAxis(0).labels().rotation(-80);

        cartesian.legend().enabled(true);

        cartesian.credits().enabled(false);
        List<com.anychart.chart.common.dataentry.DataEntry> activityList = new ArrayList<>();
        // Each model is one date, and getTypeCountMap gives type-name-to-count pairs for that
        // date.
        for (int i = 0; i < activityByTypeList.size(); i++) {
            String xLabel = activityByTypeList.get(i).getDate();
            Map<String, Integer> dataList = activityByTypeList.get(i).getTypeCountMap();
            // types missing from the map are counted as 0
            Number value1 = 0;
            Number value2 = 0;
            Number value3 = 0;
            Number value4 = 0;
            Number value5 = 0;
            Number value6 = 0;
            // Key and value are fetched by the same index from keySet() and values(). This relies
            // on both views iterating in the same entry order, which standard Map implementations
            // do. Both arrays are rebuilt on every pass.
            for (int keyIndex = 0; keyIndex < dataList.size(); keyIndex++) {
                String key = dataList.keySet().toArray()[keyIndex].toString();
                // Matching is case-sensitive and has no default branch, so unlisted keys are
                // ignored. The last key is lowercase "others", while the series built later is
                // named "Others". For example, {"Call":3, "Email":1} gives the values 3, 1, 0, 0,
                // 0, 0.
                switch (key) {
                    case "Call":
                        value1 = (Number) dataList.values().toArray()[keyIndex];
                        break;
                    case "Email":
                        value2 = (Number) dataList.values().toArray()[keyIndex];
                        break;
                    case "Demo":
                        value3 = (Number) dataList.values().toArray()[keyIndex];
                        break;
                    case "Meeting":
                        value4 = (Number) dataList.values().toArray()[keyIndex];
                        break;
                    case "Chat":
                        value5 = (Number) dataList.values().toArray()[keyIndex];
                        break;
                    case "others":
                        value6 = (Number) dataList.values().toArray()[keyIndex];
                        break;

                }

            }
            // One entry per date; the date string becomes the x category shared by all six series.
            activityList.add(new CustomDataEntry(xLabel, value1, value2, value3, value4, value5, value6));
        }

        com.anychart.data.Set dataSet = com.anychart.data.Set.instantiate();
        dataSet.data(activityList);
        // Each mapping exposes one of the six named fields as the value of its own series, with
        // the shared x.
        com.anychart.data.Mapping set1 = dataSet.mapAs("{ x: 'x', value: 'value1' }");
        com.anychart.data.Mapping set2 = dataSet.mapAs("{ x: 'x', value: 'value2' }");
        com.anychart.data.Mapping set3 = dataSet.mapAs("{ x: 'x', value: 'value3' }");
        com.anychart.data.Mapping set4 = dataSet.mapAs("{ x: 'x', value: 'value4' }");
        com.anychart.data.Mapping set5 = dataSet.mapAs("{ x: 'x', value: 'value5' }");
        com.anychart.data.Mapping set6 = dataSet.mapAs("{ x: 'x', value: 'value6' }");

        // Each series gets the type name shown in the legend, its own fill colour and a light
        // stroke that thickens on hover.
        com.anychart.core.cartesian.series.Column bar1 = cartesian.column(set1);
        bar1.name("Call");
        bar1.fill(new com.anychart.graphics.vector.SolidFill("#F5A014", 1d));
        bar1.stroke("1 #f7f3f3");
        bar1.hovered().stroke("3 #f7f3f3");

        com.anychart.core.cartesian.series.Column bar2 = cartesian.column(set2);
        bar2.name("Email");
        bar2.fill(new com.anychart.graphics.vector.SolidFill("#64b5f6", 1d));
        bar2.stroke("1 #f7f3f3");
        bar2.hovered().stroke("3 #f7f3f3");

        com.anychart.core.cartesian.series.Column bar3 = cartesian.column(set3);
        bar3.name("Demo");
        bar3.fill(new com.anychart.graphics.vector.SolidFill("#39B64C", 1d));
        bar3.stroke("1 #f7f3f3");
        bar3.hovered().stroke("3 #f7f3f3");

        com.anychart.core.cartesian.series.Column bar4 = cartesian.column(set4);
        bar4.name("Meeting");
        bar4.fill(new com.anychart.graphics.vector.SolidFill("#dc00fa", 1d));
        bar4.stroke("1 #f7f3f3");
        bar4.hovered().stroke("3 #f7f3f3");

        com.anychart.core.cartesian.series.Column bar5 = cartesian.column(set5);
        bar5.name("Chat");
        bar5.fill(new com.anychart.graphics.vector.SolidFill("#3F51B5", 1d));
        bar5.stroke("1 #f7f3f3");
        bar5.hovered().stroke("3 #f7f3f3");

        com.anychart.core.cartesian.series.Column bar6 = cartesian.column(set6);
        bar6.name("Others");
        bar6.fill(new com.anychart.graphics.vector.SolidFill("#ff96ae", 1d));
        bar6.stroke("1 #f7f3f3");
        bar6.hovered().stroke("3 #f7f3f3");

        // Handing the chart to the view last means the view renders the fully configured chart.
        activityByTypeChart.setChart(cartesian);
    }

    /**
     * Turns per-status counts into a donut chart whose centre label shows the total across all
     * statuses.
     */
    private void generateActivityByStatusChart(ArrayList<ActivityDashboardModel> activityByStatusList) {
        activityByStatusChart.setLicenceKey(licenceKey);
        com.anychart.APIlib.getInstance().setActiveAnyChartView(activityByStatusChart);
        com.anychart.charts.Pie pie = com.anychart.AnyChart.pie();
        List<com.anychart.chart.common.dataentry.DataEntry> activityList = new ArrayList<>();
        int totalRows = 0;
        for (int i = 0; i < activityByStatusList.size(); i++) {
            String statusName = activityByStatusList.get(i).getName();
            int count = activityByStatusList.get(i).getCount();
            activityList.add(new com.anychart.chart.common.dataentry.ValueDataEntry(statusName, (Number) count));
            // The total is accumulated in the same pass; counts of 4, 3 and 2 give a centre label
            // of "Total: 9".
            totalRows = totalRows + count;
        }

        pie.data(activityList);
        pie.credits().enabled(false);
        pie.title(false);
        // Slice labels sit outside the ring and the legend is off, so each status is identified by
        // its own label.
        pie.labels().position("outside");
        pie.legend().enabled(false);
        // A non-zero inner radius turns the pie into a ring, leaving room for the total label in
        // the middle.
        pie.innerRadius(40);
        pie.animation(true);
        // label(0) is called twice, and both variables address index 0, so the HTML text,
        // centring, anchor and padding all apply to one label.
        com.anychart.core.ui.Label chartTitleStyle = pie.label(0);
        chartTitleStyle.text("<span style=\"font-size: 20; color: #000; font-weight: bold;\">Total: " + totalRows + "</span>");
        chartTitleStyle.useHtml(true);
        chartTitleStyle.hAlign(com.anychart.graphics.vector.text.HAlign.CENTER);
        com.anychart.core.ui.Label chartTitle = pie.label(0);
        chartTitle.anchor(com.anychart.enums.Anchor.AUTO);
        chartTitle.padding(7,0,0,14);
        activityByStatusChart.setChart(pie);
    }

    /**
     * Plots one column per owner with that owner's sent-email count and hands the chart to the
     * emails view.
     */
    private void generateMostEmailSentChart(ArrayList<ActivityDashboardModel> mostEmailSentList) {
        mostEmailSentChart.setLicenceKey(licenceKey);
        com.anychart.APIlib.getInstance().setActiveAnyChartView(mostEmailSentChart);
        com.anychart.charts.Cartesian columnChart = com.anychart.AnyChart.column();
        List<com.anychart.chart.common.dataentry.DataEntry> activityList = new ArrayList<>();
        for (int i = 0; i < mostEmailSentList.size(); i++) {
            String ownerName = mostEmailSentList.get(i).getOwnerName();
            int value = mostEmailSentList.get(i).getCount();
            activityList.add(new com.anychart.chart.common.dataentry.ValueDataEntry(ownerName, (Number) value));

        }
        // The list is added as a bar series on a column chart. Its tooltip uses the owner name
        // (the x value) as the title and sits at the bottom centre, offset 5 units down.
        Tooltip tooltip = columnChart.bar(activityList).tooltip();
        tooltip.titleFormat("{%X}");
        tooltip.position(com.anychart.enums.Position.CENTER_BOTTOM);
        tooltip.anchor(com.anychart.enums.Anchor.CENTER_BOTTOM);
        tooltip.offsetX(0d);
        tooltip.offsetY(5d);

        // The tooltip reads, for example, "Email Sent: 1200". An empty groupsSeparator stops
        // thousands from being split.
        tooltip.format("Email Sent: {%Value}{groupsSeparator: }");
        columnChart.pointWidth(40);
        columnChart.credits().enabled(false);
        columnChart.animation(true);
        columnChart.title(false);

        // Fixing the y minimum at 0 keeps the columns comparable from a zero baseline even when
        // every count is large.
        columnChart.yScale().minimum(0d);

        columnChart.yAxis(0).labels().format("{%Value}{groupsSeparator: }");

        columnChart.tooltip().positionMode(TooltipPositionMode.POINT);
        // Hover mode BY_X highlights everything at the hovered owner's x position, and the tooltip
        // follows the point.
        columnChart.interactivity().hoverMode(com.anychart.enums.HoverMode.BY_X);
        columnChart.xAxis(0).title(false);
        columnChart.yAxis(0).title(false);
        // Owner names wrap within 75 units and are rotated to -80 degrees so that long names fit
        // under narrow columns.
        columnChart.xAxis(0).labels().wordWrap("word-wrap");
        columnChart.xAxis(0).labels().rotation(-80);
        columnChart.xAxis(0).labels().width(75);

        mostEmailSentChart.setChart(columnChart);
    }

    /**
     * Builds the calls-made column chart with the same layout as the emails chart; only the
     * tooltip text and the target view differ.
     */
    private void generateMostCallMadeChart(ArrayList<ActivityDashboardModel> mostCallMadeList) {
        mostCallMadeChart.setLicenceKey(licenceKey);
        com.anychart.APIlib.getInstance().setActiveAnyChartView(mostCallMadeChart);
        com.anychart.charts.Cartesian columnChart = com.anychart.AnyChart.column();
        List<com.anychart.chart.common.dataentry.DataEntry> activityList = new ArrayList<>();
        for (int i = 0; i < mostCallMadeList.size(); i++) {
            String ownerName = mostCallMadeList.get(i).getOwnerName();
            int value = mostCallMadeList.get(i).getCount();
            activityList.add(new com.anychart.chart.common.dataentry.ValueDataEntry(ownerName, (Number) value));

        }
        Tooltip tooltip = columnChart.bar(activityList).tooltip();
        tooltip.titleFormat("{%X}");
        tooltip.position(com.anychart.enums.Position.CENTER_BOTTOM);
        tooltip.anchor(com.anychart.enums.Anchor.CENTER_BOTTOM);
        tooltip.offsetX(0d);
        tooltip.offsetY(5d);

        tooltip.format("Call Made: {%Value}{groupsSeparator: }");
        columnChart.pointWidth(40);
        columnChart.credits().enabled(false);
        columnChart.animation(true);
        columnChart.title(false);

        columnChart.yScale().minimum(0d);

        columnChart.yAxis(0).labels().format("{%Value}{groupsSeparator: }");

        columnChart.tooltip().positionMode(TooltipPositionMode.POINT);
        columnChart.interactivity().hoverMode(com.anychart.enums.HoverMode.BY_X);
        columnChart.xAxis(0).title(false);
        columnChart.yAxis(0).title(false);
        columnChart.xAxis(0).labels().wordWrap("word-wrap");
        columnChart.xAxis(0).labels().rotation(-80);
        columnChart.xAxis(0).labels().width(75);


        mostCallMadeChart.setChart(columnChart);
    }

    /**
     * Builds the meetings-held column chart with the same layout as the emails chart, except for
     * the tooltip text and a point width of 45 instead of 40.
     */
    private void generateMostMeetingHeldChart(ArrayList<ActivityDashboardModel> mostMeetingHeldList) {
        mostMeetingHeldChart.setLicenceKey(licenceKey);
        com.anychart.APIlib.getInstance().setActiveAnyChartView(mostMeetingHeldChart);
        com.anychart.charts.Cartesian columnChart = com.anychart.AnyChart.column();
        List<com.anychart.chart.common.dataentry.DataEntry> activityList = new ArrayList<>();
        for (int i = 0; i < mostMeetingHeldList.size(); i++) {
            String ownerName = mostMeetingHeldList.get(i).getOwnerName();
            int value = mostMeetingHeldList.get(i).getCount();
            activityList.add(new com.anychart.chart.common.dataentry.ValueDataEntry(ownerName, (Number) value));

        }
        Tooltip tooltip = columnChart.bar(activityList).tooltip();
        tooltip.titleFormat("{%X}");
        tooltip.position(com.anychart.enums.Position.CENTER_BOTTOM);
        tooltip.anchor(com.anychart.enums.Anchor.CENTER_BOTTOM);
        tooltip.offsetX(0d);
        tooltip.offsetY(5d);

        tooltip.format("Meeting Held: {%Value}{groupsSeparator: }");
        columnChart.pointWidth(45);
        columnChart.credits().enabled(false);
        columnChart.animation(true);
        columnChart.title(false);

        columnChart.yScale().minimum(0d);

        columnChart.yAxis(0).labels().format("{%Value}{groupsSeparator: }");

        columnChart.tooltip().positionMode(TooltipPositionMode.POINT);
        columnChart.interactivity().hoverMode(com.anychart.enums.HoverMode.BY_X);
        columnChart.xAxis(0).title(false);
        columnChart.yAxis(0).title(false);
        columnChart.xAxis(0).labels().wordWrap("word-wrap");
        columnChart.xAxis(0).labels().rotation(-80);
        columnChart.xAxis(0).labels().width(75);


        // As in the other generators, the chart is attached only after all its options are set.
        mostMeetingHeldChart.setChart(columnChart);
    }

}
