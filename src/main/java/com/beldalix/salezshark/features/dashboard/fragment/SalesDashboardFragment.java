package com.beldalix.salezshark.features.dashboard.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.anychart.AnyChartView;
import com.anychart.c.d.h;
import com.anychart.e.e_2;
import com.anychart.e.f_2;
import com.anychart.e.g;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.activity.ActivityDetailActivity;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.dashboard.activity.Updateable;
import com.beldalix.salezshark.features.dashboard.activity.WonOppLeaderBoardActivity;
import com.beldalix.salezshark.features.dashboard.adapter.ActiveSalesPersonAdapter;
import com.beldalix.salezshark.features.dashboard.adapter.ActivityTasksPopupAdapter;
import com.beldalix.salezshark.features.dashboard.adapter.ClosedOpportunityAdapter;
import com.beldalix.salezshark.features.dashboard.adapter.WonOppLeaderboardAdapter;
import com.beldalix.salezshark.features.dashboard.model.DashboardStatsModel;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.features.mytask.model.MyTasksModel;
import com.beldalix.salezshark.features.mytask.model.MyTasksStatusCountModel;
import com.beldalix.salezshark.features.opportunity.activity.OpportunityDetailActivity;
import com.beldalix.salezshark.features.shared.activity.UserDetailActivity;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.mytasks.MyTasksRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.dashboard.ClosedOpportunitiesResponse;
import com.beldalix.salezshark.network.response.dashboard.DashboardSalesResponse;
import com.beldalix.salezshark.network.response.dashboard.SalesPipelineReportResponse;
import com.beldalix.salezshark.network.response.mytasks.MyTasksResponse;
import com.beldalix.salezshark.network.retrofit.DashboardWebServices;
import com.beldalix.salezshark.network.retrofit.MyTasksWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import f.b_2;
import f.d_2;
import f.u;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Dashboard fragment for the sales module. It binds the stat tiles, charts and top-five lists, and
 * fills each one from its own request. Requests are rebuilt on every resume using the stored user,
 * team and time filters. A separate activity-task dialog is shown once per process.
 */
public class SalesDashboardFragment extends BaseFragment implements Updateable {

    /**
     * Static, so the task dialog shows only on the first view creation of any instance while the
     * process lives. Recreated fragments and later instances skip it.
     */
    private static volatile boolean isActivityTaskPopupShown = false;
    private Context mContext;
    public TypefaceTextView statsLeadCount;
    public ProgressBar progressStatsLeadConversionCount;
    public TypefaceTextView statsLeadConversionPercent;
    public ProgressBar progressOpportunityWonRatio;
    public TypefaceTextView statsOppWonPercent;
    public TypefaceTextView openOpportunities;
    public TypefaceTextView pipelineContribution;
    public TypefaceTextView lostOpportunities;
    AnyChartView actualVsTargetChart;
    AnyChartView openOppChart;
    AnyChartView salesTrendChart;
    AnyChartView salesPipelineReportChart;
    AnyChartView oppWonVsLossChart;
    AnyChartView forecastReportChart;
    LinearLayout llClosedSalesLegend;
    ImageView openOppIllus;
    ImageView salesPipelineIllus;
    ImageView closedSalesIllus;
    ImageView oppWonVsLossIllus;
    ImageView salesTrendIllus;
    ImageView forecastReportIllus;
    ImageView closedOppIllus;
    ImageView wonOppLeaderboardIllus;
    ImageView activeSalesPersonIllus;
    public TypefaceTextView actualSalesLegend;
    public TypefaceTextView targetSalesLegend;
    ImageView wonOppLeaderboardViewAllImageView;
    Dialog activityTaskDialog;
    TypefaceTextView activityTaskNameLbl;
    TypefaceTextView viewAllTasksBtn;
    TypefaceTextView todayCountLbl;
    TypefaceTextView overdueCountLbl;
    TypefaceTextView noTodayActivitiesTextView, noOverdueActivitiesTextView;
    ImageView activityTasksPopupCloseBtn;
    public ProgressBar progressBarClosedOpp;
    public RecyclerView closedOppRecyclerView;
    public ClosedOpportunityAdapter closedOpportunityAdapter;
    public ProgressBar progressBarWonOppLeaderBoard;
    public RecyclerView wonOppLeaderboardRecyclerView;
    public WonOppLeaderboardAdapter wonOppLeaderboardAdapter;
    public ProgressBar progressBarActiveSalesPerson;
    public RecyclerView activeSalesPersonRecyclerView;
    public ActiveSalesPersonAdapter activeSalesPersonAdapter;
    /**
     * Start and end positions of the two gauge ranges on the 0–100 scale. They are fields, not
     * locals, so any value not reassigned in a response keeps what an earlier response set.
     */
    int actualStartAngle;
    int actualEndAngle;
    int targetStartAngle;
    int targetEndAngle = 0;
    public RecyclerView activityTasksRecyclerView;
    private ActivityTasksPopupAdapter activityTasksPopupAdapter;
    public MyTasksRequest params = new MyTasksRequest();
    public ArrayList<Integer> actStatus = new ArrayList<>();
    public ArrayList<MyTasksModel> todayTasksList = new ArrayList<>();
    public ArrayList<MyTasksModel> overdueTasksList = new ArrayList<>();
    /**
     * Status id of the dialog's selected tab: 73 for the first tab and 77 for the second. The
     * empty-list placeholder reads it, and it is saved to preferences when "View all" is tapped.
     */
    private Integer selectedPopupTab = 73;
    private int userFilter;
    private int teamFilter;
    private String timeFilter;
    private String licenceKey = "YOUR_ANYCHART_LICENCE_KEY";
    /**
     * One stored request per dashboard section. They are replaced on every resume, and onDestroy
     * cancels whichever set was stored last.
     */
    b_2<DashboardSalesResponse> salesDashboardStatsAPICall;
    b_2<DashboardSalesResponse> closedSalesActualVsTargetAPICall;
    b_2<ClosedOpportunitiesResponse> topFiveClosedOpportunityAPICall;
    b_2<ClosedOpportunitiesResponse> topFiveOpenOpportunityAPICall;
    b_2<ClosedOpportunitiesResponse> salesTrendAPICall;
    b_2<SalesPipelineReportResponse> salesPipelineReportAPICall;
    b_2<ClosedOpportunitiesResponse> lostOpportunityAPICall;
    b_2<ClosedOpportunitiesResponse> wonOpportunityLeaderBoardAPICall;
    b_2<ClosedOpportunitiesResponse> topFiveActiveSalesPersonAPICall;
    b_2<ClosedOpportunitiesResponse> wonVsLostOpportunityAPICall;
    b_2<ClosedOpportunitiesResponse> forecastReportAPICall;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_sales, container, false);
        // Binds annotated fields against the inflated view. The dashboard widgets themselves are
        // looked up again in init().
        ButterKnife.a(this, view);
        mContext = inflater.getContext();
        return view;
    }

    /**
     * Called through Updateable. It rebinds the widgets and creates new adapters, so lists shown
     * before the call are dropped until the next responses arrive.
     */
    @Override
    public void update() {
        init();
    }

    /**
     * Data row with three extra named fields, value2 to value4. A chart mapping can then select
     * one of them by name, such as "{ x: 'x', value: 'value3' }". A null extra is stored as given.
     */
    private class CustomDataEntry extends com.anychart.a.a.a.c_2 {

        /**
         * x becomes the category label and value the main field. The won-vs-lost and forecast
         * charts depend on which figure goes into which slot.
         */
        CustomDataEntry(String x, Number value, Number value2, Number value3, Number value4) {
            super(x, value);
            setValue("value2", value2);
            setValue("value3", value3);
            setValue("value4", value4);
        }

    }

    /**
     * init() runs here rather than in onCreateView because it calls getView(), which is only set
     * once onCreateView has returned.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        // The flag is set after the dialog is built. If building it throws, the dialog is tried
        // again on the next view creation.
        if (!isActivityTaskPopupShown) {
            showActivityTaskPopup();
            isActivityTaskPopupShown = true;
        }
    }

    /**
     * Looks up every dashboard widget and installs fresh adapters. Most lookups go through
     * getActivity(), so the fragment must be attached and its views must be in the activity's
     * hierarchy. Otherwise requireNonNull throws.
     */
    private void init() {
        showProgress();
        statsLeadCount = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.tv_stats_lead_count);
        progressStatsLeadConversionCount = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.pb_ld_conver_count);
        statsLeadConversionPercent = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.tv_stats_lead_conversion_percent);
        progressOpportunityWonRatio = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.pb_opp_won_ratio);
        statsOppWonPercent = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.tv_stats_opp_won_percent);
        openOpportunities = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.tv_stats_open_opp);
        pipelineContribution = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.tv_stats_pipeline_con);
        lostOpportunities = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.tv_lost_opportunity);
        actualVsTargetChart = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.closed_sales_actual_vs_target_chart);
        openOppChart = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.open_opp_chart);
        salesTrendChart = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.sales_trend_chart);
        salesPipelineReportChart = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.sales_pipeline_report_chart);
        oppWonVsLossChart = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.opp_won_vs_loss_chart);
        forecastReportChart = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.forecast_report_chart);
        llClosedSalesLegend = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.closed_sales_actual_vs_target_legend);
        openOppIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.open_opp_illus);
        salesPipelineIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.sales_pipeline_illus);
        closedSalesIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.closed_sales_actual_illus);
        oppWonVsLossIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.opp_won_vs_loss_illus);
        salesTrendIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.sales_trend_illus);
        forecastReportIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.forecast_report_illus);
        closedOppIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.closed_opp_illus);
        wonOppLeaderboardIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.won_opp_leaderboard_illus);
        activeSalesPersonIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.active_salez_person_illus);
        actualSalesLegend = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.actual_sales_legend);
        targetSalesLegend = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.target_sales_legend);
        // These lookups search the fragment's own root view instead of the activity, so getView()
        // must already be set.
        wonOppLeaderboardViewAllImageView = ButterKnife.a(Objects.requireNonNull(getView()), R.id.iv_won_opp_leaderboard_view_all);
        progressBarClosedOpp = ButterKnife.a(Objects.requireNonNull(getView()), R.id.pb_loading_closed_opp);
        closedOppRecyclerView = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.rv_db_closed_opportunity);
        RecyclerView.LayoutManager closedOppLayoutManager = new LinearLayoutManager(getContext());
        closedOppRecyclerView.setLayoutManager(closedOppLayoutManager);
        closedOpportunityAdapter = new ClosedOpportunityAdapter(getContext());
        closedOppRecyclerView.setAdapter(closedOpportunityAdapter);
        progressBarWonOppLeaderBoard = ButterKnife.a(getView(), R.id.pb_loading_won_opp_leaderboard);
        wonOppLeaderboardRecyclerView = ButterKnife.a(getView(), R.id.rv_db_won_opportunity_leaderboard);
        RecyclerView.LayoutManager wonOppLeaderboardLayoutManager = new LinearLayoutManager(getContext());
        wonOppLeaderboardRecyclerView.setLayoutManager(wonOppLeaderboardLayoutManager);
        wonOppLeaderboardAdapter = new WonOppLeaderboardAdapter(getContext(), false);
        wonOppLeaderboardRecyclerView.setAdapter(wonOppLeaderboardAdapter);
        progressBarActiveSalesPerson = ButterKnife.a(getView(), R.id.pb_loading_active_sales_person);
        activeSalesPersonRecyclerView = ButterKnife.a(getView(), R.id.rv_db_active_sales_person);
        RecyclerView.LayoutManager activeSalesPersonLayoutManager = new LinearLayoutManager(getContext());
        activeSalesPersonRecyclerView.setLayoutManager(activeSalesPersonLayoutManager);
        activeSalesPersonAdapter = new ActiveSalesPersonAdapter(getContext());
        activeSalesPersonRecyclerView.setAdapter(activeSalesPersonAdapter);
    }

    /**
     * Builds the two tabs, the task list and the tab listener inside the dialog. The dialog's
     * content view must already be set, or the findViewById calls return null.
     */
    private void setupActivityTasksTab() {
        TabLayout tabs = activityTaskDialog.findViewById(R.id.tl_activity_tasks);
        TabLayout.f_2 tabItem1 = tabs.b();
        tabItem1.b("Today’s Tasks");
        tabs.a(tabItem1);
        TabLayout.f_2 tabItem2 = tabs.b();
        tabItem2.b("Overdue Tasks");
        tabs.a(tabItem2);
        tabs.a(Objects.requireNonNull(getContext()).getResources().getColor(R.color.cool_grey), getContext().getResources().getColor(R.color.dodger_blue));
        activityTasksRecyclerView = activityTaskDialog.findViewById(R.id.rv_activity_tasks);
        RecyclerView.LayoutManager wonOppLeaderboardLayoutManager = new LinearLayoutManager(getContext());
        activityTasksRecyclerView.setLayoutManager(wonOppLeaderboardLayoutManager);
        activityTasksPopupAdapter = new ActivityTasksPopupAdapter(getContext());
        activityTasksRecyclerView.setAdapter(activityTasksPopupAdapter);
        activityTasksPopupAdapter.setListener(new ActivityTasksPopupAdapter.OnActivityTasksPopupClickListener() {
            @Override
            public void onClick(ActivityTasksPopupAdapter adapter, int position) {
            }
        });
        // Loads the first tab's data straight away, because adding the listener afterwards does
        // not deliver a selection event for the tab that starts selected.
        fetchMyTasksList(73);
        tabs.a(new TabLayout.c_2() {

            @Override
            public void onTabSelected(TabLayout.f_2 tab) {
                // Tab position 0 is today's tasks (73) and any other position is overdue (77). A
                // cached list is reused. An empty cache triggers a new request, so a tab that
                // really has no tasks is fetched again each time it is selected.
                if (tab.c() == 0) {
                    selectedPopupTab = 73;
                    if (todayTasksList.size() == 0) {
                        fetchMyTasksList(73);
                    } else {
                        showTaskRecyclerView();
                        activityTasksPopupAdapter.replaceAll(todayTasksList);
                    }
                    todayCountLbl.setTextColor(mContext.getResources().getColor(R.color.black));
                    overdueCountLbl.setTextColor(mContext.getResources().getColor(R.color.cool_grey));
                } else {
                    selectedPopupTab = 77;
                    if (overdueTasksList.size() == 0) {
                        fetchMyTasksList(77);
                    } else {
                        showTaskRecyclerView();
                        activityTasksPopupAdapter.replaceAll(overdueTasksList);
                    }
                    todayCountLbl.setTextColor(mContext.getResources().getColor(R.color.cool_grey));
                    overdueCountLbl.setTextColor(mContext.getResources().getColor(R.color.black));
                }
                activityTasksPopupAdapter.notifyDataSetChanged();
            }


            @Override
            public void onTabReselected(TabLayout.f_2 tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.f_2 tab) {

            }
        });
    }

    /**
     * Shows the list and hides both "no tasks" messages, whichever tab is active.
     */
    private void showTaskRecyclerView() {
        activityTasksRecyclerView.setVisibility(View.VISIBLE);
        noTodayActivitiesTextView.setVisibility(View.GONE);
        noOverdueActivitiesTextView.setVisibility(View.GONE);
    }

    /**
     * Method to update today's and overdue's count
     *
     * @param statusCountModel model to update counts
     */
    private void updateActivityTaskCounts(MyTasksStatusCountModel statusCountModel) {
        Integer todayCount = statusCountModel.getToday();
        Integer overdueCount = statusCountModel.getOverdue();
        // A missing count is shown as 0 rather than the text "null".
        if (todayCount == null) {
            todayCount = 0;
        }
        if (overdueCount == null) {
            overdueCount = 0;
        }
        todayCountLbl.setText(String.valueOf(todayCount));
        overdueCountLbl.setText(String.valueOf(overdueCount));
    }


    /**
     * Method to update last or current list in the activity tasks popup
     *
     * @param myTasksModelArrayList activity list
     * @param statusId              status of the activity
     */
    private void updateActivityTasksPopupList(ArrayList<MyTasksModel> myTasksModelArrayList, int statusId) {
        // Replaces the dialog's list and caches it under the tab it belongs to. Any status other
        // than 73 is cached as overdue.
        activityTasksPopupAdapter.replaceAll(myTasksModelArrayList);
        activityTasksPopupAdapter.notifyDataSetChanged();
        if (statusId == 73) {
            todayTasksList = myTasksModelArrayList;
        } else {
            overdueTasksList = myTasksModelArrayList;
        }
    }

    /**
     * Method to fetch my tasks list
     *
     * @param statusId id of status
     */
    public void fetchMyTasksList(final int statusId) {
        // Always requests page 0, so the dialog shows only the first page of tasks.
        showProgress();
        params.setPageNumber(0);
        // Only the today tab sends a date filter. The overdue request sends an empty string and
        // relies on the status id alone.
        params.setDateFilter(statusId == 73 ? "today" : "");
        actStatus.clear();
        // The today tab asks for two statuses, 73 and 74. Every other tab asks for its own id
        // only. The shared list is cleared first so ids from an earlier call are not carried over.
        if (statusId == 73) {
            actStatus.add(73);
            actStatus.add(74);
        } else {
            actStatus.add(statusId);
        }
        params.setActsStatus(actStatus);
        RequestController.createService(MyTasksWebServices.class).getMyTasksListing(params).a(new d_2<MyTasksResponse>() {
            // Despite its name, this empties the dialog list. It runs on a failed request and on
            // an unsuccessful response.
            private void hideProgressBar() {
                activityTasksPopupAdapter.replaceAll(new ArrayList<MyTasksModel>());
                activityTasksPopupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(b_2<MyTasksResponse> call, Throwable t) {
                hideProgress();
                hideProgressBar();
            }

            @Override
            public void onResponse(b_2<MyTasksResponse> call, u<MyTasksResponse> response) {
                hideProgress();
                // If the token helper takes over the response, this callback stops. The listener
                // then repeats the same fetch after a successful refresh, or sends the user to
                // sign-in with the "someone logged in" message.
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        if (res != null && res.isSuccess()) {
                            fetchMyTasksList(statusId);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                // The response body may be null, for example on an error status. That case falls
                // through to the else branch and clears the list.
                MyTasksResponse myTasksResponse = response.a();
                if (myTasksResponse != null && myTasksResponse.isSuccess()) {
                    // Counts update independently of the list, so both tab counters refresh even
                    // when the requested tab is empty.
                    if (myTasksResponse.getData() != null && myTasksResponse.getData().getActTaskStatusCountMap() != null) {
                        updateActivityTaskCounts(myTasksResponse.getData().getActTaskStatusCountMap());
                    }
                    // Only a non-empty list replaces the adapter contents and installs the click
                    // listener. Before the first such response, the listener from
                    // setupActivityTasksTab does nothing on taps.
                    if (myTasksResponse.getData() != null && myTasksResponse.getData().getActivityTaskList() != null && myTasksResponse.getData().getActivityTaskList().size() > 0) {
                        showTaskRecyclerView();
                        updateActivityTasksPopupList(myTasksResponse.getData().getActivityTaskList(), statusId);
                        // Tapping a task closes the dialog and opens its detail screen with the
                        // activity id, related module name and id. The "converted" flag is always
                        // false.
                        activityTasksPopupAdapter.setListener(new ActivityTasksPopupAdapter.OnActivityTasksPopupClickListener() {
                            @Override
                            public void onClick(ActivityTasksPopupAdapter adapter, int position) {
                                activityTaskDialog.dismiss();
                                MyTasksModel clickedModel = adapter.get(position);
                                Bundle bundle = new Bundle();
                                bundle.putLong("activityId", clickedModel.getActivityID());
                                bundle.putString("moduleName", clickedModel.getRelatedModuleType());
                                bundle.putLong("id", clickedModel.getRelatedModuleId());
                                bundle.putBoolean("converted", false);
                                startActivity(ActivityDetailActivity.class, bundle);
                            }
                        });
                    } else if (myTasksResponse.getData() != null && myTasksResponse.getData().getActivityTaskList().size() == 0) {
                        if (selectedPopupTab == 73) {
                            noTodayActivitiesTextView.setVisibility(View.VISIBLE);
                            noOverdueActivitiesTextView.setVisibility(View.GONE);
                        } else {
                            noTodayActivitiesTextView.setVisibility(View.GONE);
                            noOverdueActivitiesTextView.setVisibility(View.VISIBLE);
                        }
                        activityTasksRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    hideProgressBar();
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Cancels all eleven stored dashboard requests. The fields are assigned in callAllApi(), which
     * onResume calls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel the pending retrofit calls
        salesDashboardStatsAPICall.cancel();
        closedSalesActualVsTargetAPICall.cancel();
        topFiveClosedOpportunityAPICall.cancel();
        topFiveOpenOpportunityAPICall.cancel();
        salesTrendAPICall.cancel();
        salesPipelineReportAPICall.cancel();
        lostOpportunityAPICall.cancel();
        wonOpportunityLeaderBoardAPICall.cancel();
        topFiveActiveSalesPersonAPICall.cancel();
        wonVsLostOpportunityAPICall.cancel();
        forecastReportAPICall.cancel();

    }

    /**
     * Re-reads the filters every time the fragment resumes, so changes made on another screen
     * apply as soon as the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        userFilter = PreferenceUtils.getFilterUserId();
        teamFilter = PreferenceUtils.getTeamId();
        timeFilter = PreferenceUtils.getTimeId();
        callAllApi();
    }


    /**
     * Builds new request objects from the current filters. "Potentials" is the module name sent
     * with every dashboard request.
     */
    private void callAllApi() {
        salesDashboardStatsAPICall = RequestController.createService(DashboardWebServices.class, true, true).getSalesDashboardStats(userFilter, "Potentials", timeFilter, teamFilter);
        closedSalesActualVsTargetAPICall = RequestController.createService(DashboardWebServices.class, true, true).getClosedSalesActualVsTarget(userFilter, "Potentials", timeFilter, teamFilter);
        topFiveClosedOpportunityAPICall = RequestController.createService(DashboardWebServices.class, true, true).getTopFiveClosedOpportunity(userFilter, "Potentials", timeFilter, teamFilter);
        topFiveOpenOpportunityAPICall = RequestController.createService(DashboardWebServices.class, true, true).getTopFiveOpenOpportunity(userFilter, "Potentials", timeFilter, teamFilter);
        salesTrendAPICall = RequestController.createService(DashboardWebServices.class, true, true).getSalesTrend(userFilter, "Potentials", timeFilter, teamFilter);
        salesPipelineReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getSalesPipelineReport(userFilter, "Potentials", timeFilter, teamFilter);
        lostOpportunityAPICall = RequestController.createService(DashboardWebServices.class, true, true).getLostOpportunity(userFilter, "Potentials", timeFilter, teamFilter);
        wonOpportunityLeaderBoardAPICall = RequestController.createService(DashboardWebServices.class, true, true).getWonOpportunityLeaderBoard(userFilter, "Potentials", timeFilter, teamFilter);
        topFiveActiveSalesPersonAPICall = RequestController.createService(DashboardWebServices.class, true, true).getTopFiveActiveSalesPerson(userFilter, "Potentials", timeFilter, teamFilter);
        wonVsLostOpportunityAPICall = RequestController.createService(DashboardWebServices.class, true, true).getWonVsLostOpportunity(userFilter, "Potentials", timeFilter, teamFilter);
        forecastReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getForecastReport(userFilter, "Potentials", timeFilter, teamFilter);
        // Starts all sections at once, and each fills its own view when its response arrives. The
        // order here does not decide the order in which sections appear.
        getSalesDashboardStats();
        getLostOpportunity();
        getTopFiveOpenOpportunity();
        getSalesPipelineReport();
        getClosedSalesActualVsTarget();
        getTopFiveActiveSalesPerson();
        getWonVsLostOpportunity();
        getSalesTrend();
        getWonOpportunityLeaderBoard();
        getForecastReport();
        getTopFiveClosedOpportunity();
    }

    /**
     * Fills the top stat tiles. A response without data leaves the tiles as they were.
     */
    public void getSalesDashboardStats() {
        salesDashboardStatsAPICall.a(new d_2<DashboardSalesResponse>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(b_2<DashboardSalesResponse> call, u<DashboardSalesResponse> response) {
                // Same token-refresh pattern as the other sections. On success the section fetch
                // runs again. Otherwise the user goes to sign-in, but only if a base activity is
                // still available.
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            getSalesDashboardStats();
                        } else {

                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    return;
                }
                DashboardSalesResponse dashboardSalesResponse = response.a();
                if (dashboardSalesResponse != null && dashboardSalesResponse.isSuccess()) {
                    if (dashboardSalesResponse.getData() != null) {
                        // The stat getters are dereferenced directly, so a null field in a
                        // successful response throws here.
                        statsLeadCount.setText(dashboardSalesResponse.getData().getLeadCount().toString());
                        progressStatsLeadConversionCount.setProgress(dashboardSalesResponse.getData().getLeadConvertedCount().intValue());
                        // The same value drives the progress bar and its label. For example, 42
                        // gives a bar at 42 and the text "42%". The fraction is dropped by
                        // intValue().
                        statsLeadConversionPercent.setText(dashboardSalesResponse.getData().getLeadConvertedCount().intValue() + "%");
                        progressOpportunityWonRatio.setProgress(dashboardSalesResponse.getData().getOppWonRatio().intValue());
                        statsOppWonPercent.setText(dashboardSalesResponse.getData().getOppWonRatio().intValue() + "%");
                        openOpportunities.setText(dashboardSalesResponse.getData().getOpenOpportunityCount().toString());
                        // Shown through CommonUtils.longValueFormatter, not as a raw number.
                        long pipelineContributionPercentage = dashboardSalesResponse.getData().getPipeLineContribution();
                        pipelineContribution.setText(CommonUtils.longValueFormatter(pipelineContributionPercentage));

                    }
                }
            }

            @Override
            public void onFailure(b_2<DashboardSalesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Builds the actual-vs-target gauge. The gauge, legend and illustration switch visibility
     * together, depending on whether the response has data.
     */
    public void getClosedSalesActualVsTarget() {
        closedSalesActualVsTargetAPICall.a(new d_2<DashboardSalesResponse>() {


            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(b_2<DashboardSalesResponse> call, u<DashboardSalesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            getClosedSalesActualVsTarget();
                        } else {

                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                DashboardSalesResponse dashboardSalesResponse = response.a();
                if (dashboardSalesResponse != null && dashboardSalesResponse.isSuccess() && dashboardSalesResponse.getData() != null) {
                    // Registered as the active chart view before the chart is configured and
                    // handed over with setChart().
                    com.anychart.a_2.a().a(actualVsTargetChart);
                    actualVsTargetChart.setVisibility(View.VISIBLE);
                    llClosedSalesLegend.setVisibility(View.VISIBLE);
                    closedSalesIllus.setVisibility(View.GONE);
                    actualVsTargetChart.setLicenceKey(licenceKey);

                    com.anychart.b.b_2 gauge = com.anychart.b_2.c();

                    gauge.b("#fff");
                    gauge.c((String) null);

                    gauge.b(0, 0, 0, 0);

                    gauge.a(0, 0, 25, 0);
                    gauge.d(-100);
                    gauge.e(200);
                    // Percent of target reached. For example, actual 50,000 against target 200,000
                    // gives 25.0.
                    Double percent = 0.0;
                    // A zero target skips the division and uses the actual amount itself as the
                    // percent.
                    if (dashboardSalesResponse.getData().getTargetSales() == 0.0) {
                        percent = dashboardSalesResponse.getData().getActualSales();

                    } else {
                        // getActualSales() and getTargetSales() are unboxed here, so a null value
                        // in the data throws.
                        percent = (dashboardSalesResponse.getData().getActualSales() / dashboardSalesResponse.getData().getTargetSales()) * 100;

                    }
                    // Legend amounts lose their fraction through longValue(), then pass through
                    // the shared long formatter.
                    actualSalesLegend.setText("Actual Sales: " + "₹" + CommonUtils.longValueFormatter(dashboardSalesResponse.getData().getActualSales().longValue()));
                    targetSalesLegend.setText("Target Sales: " + "₹" + CommonUtils.longValueFormatter(dashboardSalesResponse.getData().getTargetSales().longValue()));

                    // Truncated, so 25.9 becomes 25. This single value positions the gauge needle,
                    // sets the centre label and splits the two ranges.
                    int endAngle = percent.intValue();
                    // If actual is at or below target, the green range runs 0→25 and the yellow
                    // range 25→100 in the example above. If actual exceeds target, green covers
                    // the whole 0→100.
                    if (dashboardSalesResponse.getData().getActualSales() > dashboardSalesResponse.getData().getTargetSales()) {
                        actualEndAngle = 100;
                    } else {
                        actualEndAngle = endAngle;
                        targetStartAngle = endAngle;
                        targetEndAngle = 100;

                    }
                    // The gauge gets a single data point, the truncated percent.
                    com.anychart.a.a.a.b_2 data = new com.anychart.a.a.a.b_2(new Double[]{Double.valueOf(endAngle)});
                    gauge.a(data);

                    com.anychart.c.a.a_2 pointer = gauge.a(0);
                    pointer.b(-100);
                    pointer.a(80);
                    pointer.c(200);
                    pointer.d(0);
                    pointer.b("{ type: 'line', length: 4, position: 'inside' }");

                    gauge.a(0).b().c("inside");


                    com.anychart.g.b_2 scale = gauge.a(0).c();
                    scale.b(0);
                    scale.a(100);

                    gauge.c().a(false);

                    com.anychart.g.b_2 scaleTicks = gauge.a(0).c();

                    scaleTicks.c("{interval: 10}");
                    scaleTicks.b("{interval: 2}");

                    com.anychart.c.c.a.b_2 axis1 = gauge.c(0);
                    axis1.e(null);

                    axis1.c("0%");
                    axis1.b("70%");
                    axis1.d("2%");
                    axis1.a(0);


                    com.anychart.c.c.a_2 labels = gauge.b();
                    labels.b("4%");
                    labels.a(true);
                    labels.c(null);

                    com.anychart.c.d.d_2 percentLabel = gauge.b(0);
                    // Centre label built from the same truncated percent, e.g. "25%".
                    percentLabel.b("<span style=\"font-size: 20; color: #000; font-weight: bold;\">" + CommonUtils.getStringValue(endAngle) + "%</span>");
                    percentLabel.a(true);
                    percentLabel.a(com.anychart.f.a.a.a_2.CENTER);

                    com.anychart.c.d.d_2 title = gauge.b(0);
                    title.a(com.anychart.e.a_2.CENTER_TOP);

                    title.a(0);
                    title.a(25, 0, 0, 0);

                    // Range 0 is green and range 1 is yellow. Both are built as JS object strings
                    // from the angle fields at this moment.
                    gauge.a(0, "{\n    from:" + actualStartAngle + ",\n    to: " + actualEndAngle + ",\n    position: 'outside',\n    fill: '#14c814 1',\n    stroke: '1 #000',\n    startSize: 6,\n    endSize: 6,\n    radius: 80,\n    zIndex: 1\n  }");
                    gauge.a(1, "{\n    from: " + targetStartAngle + ",\n    to: " + targetEndAngle + ",\n    position: 'outside',\n    fill: '#fad200 1',\n    stroke: '1 #000',\n    startSize: 6,\n    endSize: 6,\n    radius: 80,\n    zIndex: 1\n  }");

                    actualVsTargetChart.setChart(gauge);

                } else {
                    actualVsTargetChart.setVisibility(View.GONE);
                    closedSalesIllus.setVisibility(View.VISIBLE);
                    llClosedSalesLegend.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(b_2<DashboardSalesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Fills the top-five closed opportunities list. A null or empty list hides both the list and
     * its spinner and shows the illustration.
     */
    public void getTopFiveClosedOpportunity() {
        topFiveClosedOpportunityAPICall.a(new d_2<ClosedOpportunitiesResponse>() {
            private void hideProgressBar() {
                progressBarClosedOpp.setVisibility(View.GONE);
                closedOppRecyclerView.setVisibility(View.GONE);
                closedOppIllus.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(b_2<ClosedOpportunitiesResponse> call, u<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            getTopFiveClosedOpportunity();
                        } else {

                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                ClosedOpportunitiesResponse topFiveClosedOpportunityResponse = response.a();
                // Only a successful response with at least one entry replaces the adapter
                // contents.
                if (topFiveClosedOpportunityResponse != null && topFiveClosedOpportunityResponse.isSuccess() && (topFiveClosedOpportunityResponse.getClosedOpportunities() != null) && topFiveClosedOpportunityResponse.getClosedOpportunities().size() > 0) {
                    progressBarClosedOpp.setVisibility(View.GONE);
                    closedOppRecyclerView.setVisibility(View.VISIBLE);
                    closedOppIllus.setVisibility(View.GONE);
                    closedOpportunityAdapter.replaceAll(topFiveClosedOpportunityResponse.getClosedOpportunities());
                    closedOpportunityAdapter.notifyDataSetChanged();
                    closedOpportunityAdapter.setOnClosedOppClickListener(new ClosedOpportunityAdapter.OnClosedOppClickListener() {
                        @Override
                        public void onClosedOppClick(ClosedOpportunityAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickedOn) {
                            // Opening an opportunity requires the "View Opportunity" sub-module
                            // permission. Without it, the tap does nothing.
                            if (PermissionUtils.hasOpportunitySubModulePermission(Objects.requireNonNull(getActivity()), "View Opportunity", true)) {
                                int opportunityId = closedOpportunityAdapter.get(position).getOpportunityId();
                                Intent intent = new Intent(Objects.requireNonNull(getActivity()), OpportunityDetailActivity.class);
                                intent.putExtra("opportunityId", Long.valueOf(opportunityId));
                                // The id is boxed as a Long extra. The detail screen is opened for
                                // a result with request code 1002.
                                startActivityForResult(intent, 1002);
                            }
                        }
                    });
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(b_2<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Builds the top-five open opportunities bar chart. The response uses the same
     * closed-opportunity list type as the other sections.
     */
    public void getTopFiveOpenOpportunity() {
        topFiveOpenOpportunityAPICall.a(new d_2<ClosedOpportunitiesResponse>() {
            private void hideProgressBar() {
                openOppIllus.setVisibility(View.VISIBLE);
                openOppChart.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(b_2<ClosedOpportunitiesResponse> call, u<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            getTopFiveOpenOpportunity();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    return;
                }
                ClosedOpportunitiesResponse topFiveOpenOpportunityResponse = response.a();

                // An empty or failed response shows the illustration instead of the chart.
                if (topFiveOpenOpportunityResponse != null && topFiveOpenOpportunityResponse.isSuccess() && topFiveOpenOpportunityResponse.getClosedOpportunities() != null && topFiveOpenOpportunityResponse.getClosedOpportunities().size() > 0) {
                    com.anychart.a_2.a().a(openOppChart);
                    openOppIllus.setVisibility(View.GONE);
                    openOppChart.setVisibility(View.VISIBLE);
                    openOppChart.setLicenceKey(licenceKey);


                    com.anychart.b.a_2 bar = com.anychart.b_2.d();
                    bar.b().a(false);

                    List<com.anychart.a.a.a.a_2> data = new ArrayList<>();
                    // Chooses one unit for every bar label from the largest value seen. For
                    // example, values 2,500,000 and 800 give multiplier 1,000,000 and suffix "M",
                    // so the bars read ₹2.5M and ₹0.0008M before the chart's own rounding.
                    int barLabelFormatMultiplier = 0;
                    String barLabelSuffix = "";
                    long sale = 0;
                    for (int i = 0; i < topFiveOpenOpportunityResponse.getClosedOpportunities().size(); i++) {
                        String oppName = topFiveOpenOpportunityResponse.getClosedOpportunities().get(i).getOpportunityName();
                        Number totalAmont = topFiveOpenOpportunityResponse.getClosedOpportunities().get(i).getValue();

                        data.add(new com.anychart.a.a.a.c_2(oppName, totalAmont));

                        // Each branch updates only on a new maximum, so the last assignment comes
                        // from the largest value. Values up to 999 use multiplier 1 and no suffix.
                        if (totalAmont.longValue() > 999999999 && totalAmont.longValue() > sale) {
                            barLabelFormatMultiplier = 1000000000;
                            sale = totalAmont.longValue();
                            barLabelSuffix = "B";
                        } else if (totalAmont.longValue() > 999999 && totalAmont.longValue() > sale) {
                            barLabelFormatMultiplier = 1000000;
                            sale = totalAmont.longValue();
                            barLabelSuffix = "M";

                        } else if (totalAmont.longValue() > 999 && totalAmont.longValue() > sale) {
                            barLabelFormatMultiplier = 1000;
                            sale = totalAmont.longValue();
                            barLabelSuffix = "K";

                        } else if (totalAmont.longValue() > sale) {
                            barLabelFormatMultiplier = 1;
                            sale = totalAmont.longValue();
                        }

                    }

                    h column = bar.b(data).c();
                    column.d("{%X}");
                    column.a(com.anychart.e.d_2.CENTER_BOTTOM);
                    column.a(com.anychart.e.a_2.CENTER_BOTTOM);
                    column.a(0d);
                    column.b(5d);
                    // The same scale string formats the column labels here and the value-axis
                    // labels below, so both show the same unit.
                    column.b("₹" + "{%Value}{scale:(" + barLabelFormatMultiplier + ")(1)|(" + barLabelSuffix + ")}");

                    bar.d(0).b().b("₹" + "{%Value}{scale:(" + barLabelFormatMultiplier + ")(1)|(" + barLabelSuffix + ")}");

                    bar.b(40);
                    bar.a(true);
                    bar.c(false);
                    bar.g().b(0d);

                    bar.f().a(g.POINT);
                    bar.d().a(com.anychart.e.b_2.BY_X);

                    bar.c(0).a(false);
                    bar.d(0).a(false);

                    bar.c(0).b().b(75);
                    bar.c(0).b().d("word-wrap");
                    bar.c(0).b().a(Integer.valueOf(-80));

                    openOppChart.setChart(bar);
                } else {
                    hideProgressBar();
                }

            }

            @Override
            public void onFailure(b_2<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Builds the sales-trend area chart with one point per date. An empty but non-null list still
     * draws an empty chart.
     */
    public void getSalesTrend() {
        salesTrendAPICall.a(new d_2<ClosedOpportunitiesResponse>() {
            @Override
            public void onResponse(b_2<ClosedOpportunitiesResponse> call, u<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            getSalesTrend();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                ClosedOpportunitiesResponse salesTrendResponse = response.a();

                // This section accepts an empty list, unlike the open-opportunity chart, and shows
                // the chart instead of the illustration.
                if (salesTrendResponse != null && salesTrendResponse.isSuccess() && salesTrendResponse.getClosedOpportunities() != null) {
                    com.anychart.a_2.a().a(salesTrendChart);
                    salesTrendChart.setVisibility(View.VISIBLE);
                    salesTrendIllus.setVisibility(View.GONE);
                    salesTrendChart.setLicenceKey(licenceKey);

                    // create an area chart
                    com.anychart.b.a_2 area = com.anychart.b_2.a();
                    area.a(true);

                    com.anychart.c.d.b_2 markers = area.c();
                    markers.a(true);
                    markers.a((com.anychart.f.a.d_2) null, (Number) null, (String) null, (String) null, (String) null);
                    markers.a("#cecece", Double.valueOf(1.0), null, null, null);
                    markers.c(39.0);

                    markers.b(0).a(false);
                    markers.a(0).a(false);

                    area.g().a(e_2.VALUE);
                    area.c(false);

                    List<com.anychart.a.a.a.a_2> data = new ArrayList<>();
                    // Same largest-value unit choice as the open-opportunity chart. For example, a
                    // maximum of 12,000 gives multiplier 1,000 and suffix "K".
                    int areaLabelFormatMultiplier = 0;
                    String areaLabelSuffix = "";
                    long maxValue = 0;
                    for (int i = 0; i < salesTrendResponse.getClosedOpportunities().size(); i++) {
                        String date = salesTrendResponse.getClosedOpportunities().get(i).getDate();
                        Number value = salesTrendResponse.getClosedOpportunities().get(i).getValue();
                        // x is the date text and value the amount. The extra fields stay null
                        // because only 'value' is mapped below.
                        data.add(new CustomDataEntry(date, value, null, null, null));
                        // getValue() is dereferenced, so a null amount on any date throws here.
                        if (value.longValue() > 999999999 && value.longValue() > maxValue) {
                            areaLabelFormatMultiplier = 1000000000;
                            maxValue = value.longValue();
                            areaLabelSuffix = "B";
                        } else if (value.longValue() > 999999 && value.longValue() > maxValue) {
                            areaLabelFormatMultiplier = 1000000;
                            maxValue = value.longValue();
                            areaLabelSuffix = "M";

                        } else if (value.longValue() > 999 && value.longValue() > maxValue) {
                            areaLabelFormatMultiplier = 1000;
                            maxValue = value.longValue();
                            areaLabelSuffix = "K";

                        } else if (value.longValue() > maxValue) {
                            areaLabelFormatMultiplier = 1;
                            maxValue = value.longValue();
                        }
                    }

                    // create a set of data
                    com.anychart.d.b_2 set = com.anychart.d.b_2.b();
                    set.b(data);

                    // map the data
                    com.anychart.d.a_2 series1Mapping = set.b("{ x: 'x', value: 'value' }");

                    // create a series to visualize the data
                    com.anychart.c.b.a.a_2 series1 = area.a(series1Mapping);
                    series1.b("Value");
                    series1.c("2 #2581d0");
                    series1.b().b("3 #2581d0");
                    series1.b().b().a(true);

                    com.anychart.c.d.g series1Marker = series1.b().b();

                    series1Marker.a(com.anychart.e.c_2.CIRCLE);
                    series1Marker.a(4d);
                    series1Marker.b("1.5 #2581d0");

                    series1.c().b(100d);

                    area.b().a(false);
                    // The y-axis labels and the tooltip use the same scale string, so they always
                    // show the same unit.
                    area.d(0).b().b("₹" + "{%Value}{scale:(" + areaLabelFormatMultiplier + ")(1)|(" + areaLabelSuffix + ")}");
                    area.e().a(false);
                    area.c(0).a(false);
                    area.d(0).a(false);
                    area.a(0).a(true);
                    area.c(0).b().a(-80);
                    area.d().a(com.anychart.e.b_2.BY_X);
                    h tooltip = area.f();
                    tooltip.d("{%X}");
                    tooltip.a(f_2.UNION);
                    tooltip.b("₹" + "{%Value}{scale:(" + areaLabelFormatMultiplier + ")(1)|(" + areaLabelSuffix + ")}");

                    // initiate drawing the chart
                    salesTrendChart.setChart(area);
                } else {
                    salesTrendIllus.setVisibility(View.VISIBLE);
                    salesTrendChart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(b_2<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Builds the pipeline funnel with one slice per stage title and its value.
     */
    public void getSalesPipelineReport() {
        salesPipelineReportAPICall.a(new d_2<SalesPipelineReportResponse>() {
            @Override
            public void onResponse(b_2<SalesPipelineReportResponse> call, u<SalesPipelineReportResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            getSalesPipelineReport();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                SalesPipelineReportResponse salesPipelineReportResponse = response.a();

                // A missing data provider or an empty stage list shows the illustration instead.
                if (salesPipelineReportResponse != null && salesPipelineReportResponse.isSuccess() && salesPipelineReportResponse.getSalesPipelineReportData() != null && salesPipelineReportResponse.getSalesPipelineReportData().getDataProvider() != null && salesPipelineReportResponse.getSalesPipelineReportData().getDataProvider().size() > 0) {
                    salesPipelineReportChart.setVisibility(View.VISIBLE);
                    salesPipelineIllus.setVisibility(View.GONE);
                    salesPipelineReportChart.setLicenceKey(licenceKey);
                    com.anychart.a_2.a().a(salesPipelineReportChart);


                    com.anychart.b.c_2 funnel = com.anychart.b_2.e();
                    List<com.anychart.a.a.a.a_2> data = new ArrayList<>();
                    for (int i = 0; i < salesPipelineReportResponse.getSalesPipelineReportData().getDataProvider().size(); i++) {
                        String stageName = salesPipelineReportResponse.getSalesPipelineReportData().getDataProvider().get(i).getTitle();
                        Number noOfLeads = salesPipelineReportResponse.getSalesPipelineReportData().getDataProvider().get(i).getValue();
                        // The "Dropped" stage is left out of the funnel, but only on an exact,
                        // case-sensitive match. A null title throws here.
                        if (!stageName.equals("Dropped")) {
                            data.add(new CustomDataEntry(stageName, noOfLeads, null, null, null));
                        }
                    }

                    funnel.b().a(false);
                    funnel.b(data);
                    funnel.b(new String[]{"10", "0%", "10", "0%"});


                    funnel.b("70%");
                    funnel.c("17%");
                    funnel.a(true);

                    salesPipelineReportChart.setChart(funnel);
                } else {
                    salesPipelineIllus.setVisibility(View.VISIBLE);
                    salesPipelineReportChart.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(b_2<SalesPipelineReportResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Sums the lost-opportunity amounts into the lost-opportunities tile.
     */
    public void getLostOpportunity() {
        lostOpportunityAPICall.a(new d_2<ClosedOpportunitiesResponse>() {


            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(b_2<ClosedOpportunitiesResponse> call, u<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            getLostOpportunity();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    return;
                }
                ClosedOpportunitiesResponse lostOpportunityResponse = response.a();

                // A failed response or a missing list shows "0". An empty list also ends up as 0,
                // through the sum.
                if (lostOpportunityResponse != null && lostOpportunityResponse.isSuccess() && lostOpportunityResponse.getClosedOpportunities() != null) {
                    int lostOppTotalValue = 0;
                    for (int i = 0; i < lostOpportunityResponse.getClosedOpportunities().size(); i++) {
                        // Each amount is cut to an int before adding. For example, 1,200.75 and
                        // 300.5 add up to 1,500.
                        int perDayValue = lostOpportunityResponse.getClosedOpportunities().get(i).getValue().intValue();
                        lostOppTotalValue += perDayValue;
                    }
                    lostOpportunities.setText(CommonUtils.getStringValue(lostOppTotalValue));
                } else {
                    // The fallback is plain "0" and does not pass through
                    // CommonUtils.getStringValue.
                    lostOpportunities.setText(Integer.toString(0));
                }
            }

            @Override
            public void onFailure(b_2<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Fills the won-opportunity leaderboard and controls the view-all icon.
     */
    public void getWonOpportunityLeaderBoard() {
        wonOpportunityLeaderBoardAPICall.a(new d_2<ClosedOpportunitiesResponse>() {
            private void hideProgressBar() {
                progressBarWonOppLeaderBoard.setVisibility(View.GONE);
                wonOppLeaderboardRecyclerView.setVisibility(View.GONE);
                wonOppLeaderboardIllus.setVisibility(View.VISIBLE);
                wonOppLeaderboardViewAllImageView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(b_2<ClosedOpportunitiesResponse> call, u<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            getWonOpportunityLeaderBoard();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                ClosedOpportunitiesResponse wonOpportunityLeaderResponse = response.a();

                // An empty list hides the list, spinner and view-all icon and shows the
                // illustration.
                if (wonOpportunityLeaderResponse != null && wonOpportunityLeaderResponse.isSuccess() && wonOpportunityLeaderResponse.getClosedOpportunities() != null) {
                    ArrayList<DashboardStatsModel> Opportunities = wonOpportunityLeaderResponse.getClosedOpportunities();
                    if (Opportunities == null) {
                        progressBarWonOppLeaderBoard.setVisibility(View.VISIBLE);
                        wonOppLeaderboardRecyclerView.setVisibility(View.GONE);
                        wonOppLeaderboardIllus.setVisibility(View.GONE);

                    } else {
                        if (wonOpportunityLeaderResponse.getClosedOpportunities().size() > 0) {
                            progressBarWonOppLeaderBoard.setVisibility(View.GONE);
                            wonOppLeaderboardRecyclerView.setVisibility(View.VISIBLE);
                            wonOppLeaderboardIllus.setVisibility(View.GONE);
                            // The view-all icon appears only when there are more than five
                            // entries.
                            wonOppLeaderboardViewAllImageView.setVisibility(wonOpportunityLeaderResponse.getClosedOpportunities().size() > 5 ? View.VISIBLE : View.GONE);

                            wonOppLeaderboardAdapter.replaceAll(wonOpportunityLeaderResponse.getClosedOpportunities());
                            wonOppLeaderboardAdapter.notifyDataSetChanged();
                            // The listener reads the filter fields when tapped, not when set, so
                            // it sends whatever the latest resume stored.
                            wonOppLeaderboardViewAllImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    // Team and user ids go into the bundle as strings. The time
                                    // filter is passed unchanged.
                                    bundle.putString("teamFilter", String.valueOf(teamFilter));
                                    bundle.putString("userFilter", String.valueOf(userFilter));
                                    bundle.putString("timeFilter", timeFilter);
                                    startActivity(WonOppLeaderBoardActivity.class,bundle);
                                }
                            });
                        } else {
                            hideProgressBar();
                        }
                    }

                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(b_2<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Fills the top-five active salespeople list.
     */
    public void getTopFiveActiveSalesPerson() {
        topFiveActiveSalesPersonAPICall.a(new d_2<ClosedOpportunitiesResponse>() {
            private void hideProgressBar() {
                progressBarActiveSalesPerson.setVisibility(View.GONE);
                activeSalesPersonRecyclerView.setVisibility(View.GONE);
                activeSalesPersonIllus.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(b_2<ClosedOpportunitiesResponse> call, u<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            getTopFiveActiveSalesPerson();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                ClosedOpportunitiesResponse topFiveActiveSalesPersonResponse = response.a();
                if (topFiveActiveSalesPersonResponse != null && topFiveActiveSalesPersonResponse.isSuccess() && topFiveActiveSalesPersonResponse.getClosedOpportunities() != null) {
                    ArrayList<DashboardStatsModel> Opportunities = topFiveActiveSalesPersonResponse.getClosedOpportunities();
                    if (Opportunities == null) {
                        progressBarActiveSalesPerson.setVisibility(View.VISIBLE);
                        activeSalesPersonRecyclerView.setVisibility(View.GONE);
                        activeSalesPersonIllus.setVisibility(View.GONE);
                    } else {
                        if (topFiveActiveSalesPersonResponse.getClosedOpportunities().size() > 0) {
                            progressBarActiveSalesPerson.setVisibility(View.GONE);
                            activeSalesPersonRecyclerView.setVisibility(View.VISIBLE);
                            activeSalesPersonIllus.setVisibility(View.GONE);
                            activeSalesPersonAdapter.replaceAll(topFiveActiveSalesPersonResponse.getClosedOpportunities());
                            activeSalesPersonAdapter.notifyDataSetChanged();
                            // Tapping a row opens that owner's user details. The extra
                            // "isFromDashboard" is a label string, not a boolean.
                            activeSalesPersonAdapter.setOnActiveSalesPersonClickListener(new ActiveSalesPersonAdapter.OnActiveSalesPersonClickListener() {
                                @Override
                                public void onActiveSalesPersonClick(ActiveSalesPersonAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickedOn) {
                                    Intent intent = new Intent(Objects.requireNonNull(getActivity()), UserDetailActivity.class);
                                    intent.putExtra("userId", activeSalesPersonAdapter.get(position).getOwnerId());
                                    intent.putExtra("isFromDashboard", "SalesPerson Details");
                                    // Request code 1003 tells this result apart from the
                                    // opportunity detail result, which uses 1002.
                                    startActivityForResult(intent, 1003);
                                }
                            });

                        } else {
                            hideProgressBar();
                        }
                    }
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(b_2<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Builds the won-vs-lost column chart per date. Counts go into the columns and amounts into
     * the extra fields.
     */
    public void getWonVsLostOpportunity() {
        wonVsLostOpportunityAPICall.a(new d_2<ClosedOpportunitiesResponse>() {


            @Override
            public void onResponse(b_2<ClosedOpportunitiesResponse> call, u<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            getWonVsLostOpportunity();
                        } else {

                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                ClosedOpportunitiesResponse wonVsLostOpportunityResponse = response.a();

                if (wonVsLostOpportunityResponse != null && wonVsLostOpportunityResponse.isSuccess() && wonVsLostOpportunityResponse.getClosedOpportunities() != null) {
                    oppWonVsLossChart.setVisibility(View.VISIBLE);
                    oppWonVsLossIllus.setVisibility(View.GONE);
                    oppWonVsLossChart.setLicenceKey(licenceKey);

                    com.anychart.a_2.a().a(oppWonVsLossChart);

                    com.anychart.b.a_2 multiColumn = com.anychart.b_2.h();
                    multiColumn.a(true);
                    multiColumn.c(false);

                    List<com.anychart.a.a.a.a_2> data = new ArrayList<>();
                    for (int i = 0; i < wonVsLostOpportunityResponse.getClosedOpportunities().size(); i++) {
                        String dayName = wonVsLostOpportunityResponse.getClosedOpportunities().get(i).getDate();
                        Integer wonAmont = wonVsLostOpportunityResponse.getClosedOpportunities().get(i).getClosedWon();
                        Integer loseAmont = wonVsLostOpportunityResponse.getClosedOpportunities().get(i).getClosedLoss();
                        Integer wonValue = wonVsLostOpportunityResponse.getClosedOpportunities().get(i).getClosedWonValue();
                        Integer loseValue = wonVsLostOpportunityResponse.getClosedOpportunities().get(i).getClosedLossValue();
                        // Slots: value is the won count, value2 the won amount, value3 the loss
                        // count and value4 the loss amount.
                        data.add(new CustomDataEntry(dayName, wonAmont, wonValue, loseAmont, loseValue));
                    }

                    // create a set of data
                    com.anychart.d.b_2 set = com.anychart.d.b_2.b();
                    set.b(data);

                    // map the data
                    com.anychart.d.a_2 series1Mapping = set.b("{ x: 'x', value: 'value' }");
                    // The second series maps value3, the loss count. The amounts in value2 and
                    // value4 are stored but not mapped to any series here.
                    com.anychart.d.a_2 series2Mapping = set.b("{ x: 'x', value: 'value3' }");

                    // create a series to visualize the data
                    com.anychart.c.b.a.b_2 series1 = multiColumn.b(series1Mapping);
                    series1.b("Closed Won");
                    series1.b().b("{%Value}");
                    com.anychart.c.b.a.b_2 series2 = multiColumn.b(series2Mapping);
                    series2.b("Closed Loss");
                    series2.b().b("{%Value}");

                    multiColumn.g().b(0d);
                    multiColumn.b(false);
                    multiColumn.b().a(false);

                    h tooltip = multiColumn.f();
                    tooltip.a(f_2.UNION);
                    tooltip.a(g.POINT);
                    // The tooltip reads points[0] and points[1] by position, so the won series has
                    // to be added before the loss series.
                    tooltip.e("function() {\n      return 'Closed Won: ' + this.points[0].value +\n        '\\n' + 'Closed Loss: ' + this.points[1].value;\n    }");

                    multiColumn.e().a(true);
                    multiColumn.e().a(13d);
                    multiColumn.e().a(0d, 0d, 20d, 0d);
                    multiColumn.d().a(com.anychart.e.b_2.BY_X);
                    multiColumn.d(true);
                    multiColumn.e(true);
                    multiColumn.d(0).b().b("{%Value}");

                    // initiate drawing the chart
                    oppWonVsLossChart.setChart(multiColumn);
                } else {
                    oppWonVsLossIllus.setVisibility(View.VISIBLE);
                    oppWonVsLossChart.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(b_2<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Builds the forecast column chart with committed, best-case and pipeline amounts per date.
     */
    public void getForecastReport() {
        forecastReportAPICall.a(new d_2<ClosedOpportunitiesResponse>() {


            @Override
            public void onResponse(b_2<ClosedOpportunitiesResponse> call, u<ClosedOpportunitiesResponse> response) {

                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            getForecastReport();
                        } else {

                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                ClosedOpportunitiesResponse forecastReportResponse = response.a();

                if (forecastReportResponse != null && forecastReportResponse.isSuccess() && forecastReportResponse.getClosedOpportunities() != null) {
                    forecastReportChart.setVisibility(View.VISIBLE);
                    forecastReportIllus.setVisibility(View.GONE);
                    forecastReportChart.setLicenceKey(licenceKey);
                    com.anychart.a_2.a().a(forecastReportChart);


                    com.anychart.b.a_2 multiColumn = com.anychart.b_2.h();
                    multiColumn.a(true);
                    multiColumn.c(false);

                    List<com.anychart.a.a.a.a_2> data = new ArrayList<>();
                    // One unit for the axis labels, chosen from the largest value seen in any of
                    // the three amounts.
                    int forecastLabelFormatMultiplier = 0;
                    String forecastLabelSuffix = "";
                    long commitedAmt = 0;
                    long pipelineAmt = 0;
                    long bestCaseAmt = 0;

                    for (int i = 0; i < forecastReportResponse.getClosedOpportunities().size(); i++) {
                        String dayName = forecastReportResponse.getClosedOpportunities().get(i).getDate();
                        Long commitedAmont = forecastReportResponse.getClosedOpportunities().get(i).getForeCastCommitedAmount();
                        Long pipelineAmont = forecastReportResponse.getClosedOpportunities().get(i).getForeCastPipeLineAmount();
                        Long bestCasedAmont = forecastReportResponse.getClosedOpportunities().get(i).getForeCastBestCaseAmount();

                        // Slots: value is the committed amount, value2 the best-case amount and
                        // value3 the pipeline amount. The amounts are compared unboxed below, so a
                        // null amount throws.
                        data.add(new CustomDataEntry(dayName, commitedAmont, bestCasedAmont, pipelineAmont, null));
                        // When any of the three amounts sets a new high in a tier, all three
                        // trackers take that row's values. For example, a row with committed
                        // 2,000,000 selects "M" and multiplier 1,000,000.
                        if (commitedAmont > 999999999 && commitedAmont > commitedAmt ||
                                pipelineAmont > 999999999 && pipelineAmont > pipelineAmt ||
                                bestCasedAmont > 999999999 && bestCasedAmont > bestCaseAmt) {
                            commitedAmt = commitedAmont;
                            pipelineAmt = pipelineAmont;
                            bestCaseAmt = bestCasedAmont;
                            forecastLabelFormatMultiplier = 1000000000;
                            forecastLabelSuffix = "B";

                        } else if (commitedAmont > 999999 && commitedAmont > commitedAmt ||
                                pipelineAmont > 999999 && pipelineAmont > pipelineAmt ||
                                bestCasedAmont > 999999 && bestCasedAmont > bestCaseAmt) {

                            commitedAmt = commitedAmont;
                            pipelineAmt = pipelineAmont;
                            bestCaseAmt = bestCasedAmont;
                            forecastLabelFormatMultiplier = 1000000;
                            forecastLabelSuffix = "M";
                        } else if (commitedAmont > 999 && commitedAmont > commitedAmt ||
                                pipelineAmont > 999 && pipelineAmont > pipelineAmt ||
                                bestCasedAmont > 999 && bestCasedAmont > bestCaseAmt) {

                            commitedAmt = commitedAmont;
                            pipelineAmt = pipelineAmont;
                            bestCaseAmt = bestCasedAmont;
                            forecastLabelFormatMultiplier = 1000;

                            forecastLabelSuffix = "K";
                        } else if (commitedAmont > commitedAmt ||
                                pipelineAmont > pipelineAmt ||
                                bestCasedAmont > bestCaseAmt) {

                            commitedAmt = commitedAmont;
                            pipelineAmt = pipelineAmont;
                            bestCaseAmt = bestCasedAmont;
                            forecastLabelFormatMultiplier = 1;
                        }
                    }

                    // create a set of data
                    com.anychart.d.b_2 set = com.anychart.d.b_2.b();
                    set.b(data);
                    // map the data
                    com.anychart.d.a_2 series1Mapping = set.b("{ x: 'x', value: 'value' }");

                    // The mappings follow the slot order above: the second series is best case
                    // (value2) and the third is pipeline (value3).
                    com.anychart.d.a_2 series2Mapping = set.b("{ x: 'x', value: 'value2' }");
                    com.anychart.d.a_2 series3Mapping = set.b("{ x: 'x', value: 'value3' }");

                    // create a series to visualize the data
                    com.anychart.c.b.a.b_2 series1 = multiColumn.b(series1Mapping);
                    series1.b("Committed Amount");
                    series1.b().b("{%Value}");
                    com.anychart.c.b.a.b_2 series2 = multiColumn.b(series2Mapping);
                    series2.b("Best Case Amount");
                    series2.b().b("{%Value2}");
                    com.anychart.c.b.a.b_2 series3 = multiColumn.b(series3Mapping);
                    series3.b("Pipeline");
                    series3.b().b("{%Value3}");
                    multiColumn.b().a(false);
                    multiColumn.g().b(0d);
                    multiColumn.b(false);
                    h tooltip = multiColumn.f();
                    tooltip.a(f_2.UNION);
                    tooltip.a(g.POINT);
                    // points[0..2] follow the order the series were added above. Reordering the
                    // series changes which amount each tooltip line shows.
                    tooltip.e("function() {\n      return 'Committed Amount: ₹' + this.points[0].value +\n        '\\n' + 'Best Case Amount: ₹' + this.points[1].value +\n       '\\n' + 'Pipeline: ₹' + this.points[2].value;\n    }");
                    multiColumn.e().a(true);
                    multiColumn.e().a(13d);
                    multiColumn.e().a(0d, 0d, 20d, 0d);
                    multiColumn.d().a(com.anychart.e.b_2.BY_X);
                    multiColumn.d(true);
                    multiColumn.e(true);
                    // Only the y-axis labels use the scaled unit. The column labels and tooltip
                    // show raw values.
                    multiColumn.d(0).b().b("₹" + "{%Value}{scale:(" + forecastLabelFormatMultiplier + ")(1)|(" + forecastLabelSuffix + ")}");

                    // initiate drawing the chart
                    forecastReportChart.setChart(multiColumn);
                } else {
                    forecastReportIllus.setVisibility(View.VISIBLE);
                    forecastReportChart.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(b_2<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Builds and shows the task dialog, then wires its tabs and buttons. mContext must already be
     * set by onCreateView.
     */
    public void showActivityTaskPopup() {
        activityTaskDialog = new Dialog(mContext);
        activityTaskDialog.setContentView(R.layout.dialog_dashboard_activity_task);
        viewAllTasksBtn = activityTaskDialog.findViewById(R.id.tv_view_all_tasks);
        activityTaskNameLbl = activityTaskDialog.findViewById(R.id.tv_activity_task_name_label);
        // Greets the user by the full name stored in preferences.
        activityTaskNameLbl.setText("Hey " + PreferenceUtils.getFullName() + "!");
        todayCountLbl = activityTaskDialog.findViewById(R.id.tv_today_count);
        overdueCountLbl = activityTaskDialog.findViewById(R.id.tv_overdue_count);
        noTodayActivitiesTextView = activityTaskDialog.findViewById(R.id.tv_no_today_activity_tasks);
        noOverdueActivitiesTextView = activityTaskDialog.findViewById(R.id.tv_no_overdue_activity_tasks);
        activityTasksPopupCloseBtn = activityTaskDialog.findViewById(R.id.iv_close_activity_tasks);
        // A transparent window background so the layout's own shape is what appears on screen.
        activityTaskDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activityTaskDialog.show();
        // Runs after the count labels and "no tasks" views are found above, because the first
        // fetch writes to them.
        setupActivityTasksTab();

        viewAllTasksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the selected tab's status id (73 or 77) so the next screen can open with
                // the same filter.
                PreferenceUtils.saveSelectedStatusId(selectedPopupTab);
                activityTaskDialog.dismiss();
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("isFromDashbord", true);
                startActivity(intent);
                // The dashboard's host activity is finished after HomeActivity starts, so the user
                // does not come back to it with Back.
                Objects.requireNonNull(getActivity()).finish();
            }
        });
        activityTasksPopupCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityTaskDialog.dismiss();
            }
        });
    }
}
