/*
 * Drives a sales dashboard screen. On each resume it reads the user, team and time filters from
 * PreferenceUtils, builds eleven Retrofit calls and enqueues them, and each callback fills one
 * stat card, AnyChart chart or RecyclerView; most callbacks swap in an illustration when the
 * result is empty or unsuccessful. Views and adapters are looked up in init(), which must run
 * before any callback touches them. Every onResponse first hands the HTTP code to
 * RefreshTokenUtils, and a successful refresh re-runs that one request. A task dialog with two
 * cached tabs opens from onViewCreated the first time any instance gets there, and onDestroy
 * cancels the stored calls.
 */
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
import com.anychart.core.ui.Tooltip;
import com.anychart.enums.ScaleStackMode;
import com.anychart.enums.TooltipDisplayMode;
import com.anychart.enums.TooltipPositionMode;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SalesDashboardFragment extends BaseFragment implements Updateable {

    /**
     * Static, so the flag is shared by every instance of this fragment and stays true once set
     * while the class stays loaded. Recreating the fragment therefore does not reopen the task
     * dialog. It is volatile so a write from one thread is seen by another.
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
     * Endpoints of the two coloured ranges on the actual-vs-target gauge, on the 0 to 100 scale.
     * They are fields, not locals, so they keep their values between gauge responses.
     * actualStartAngle is never assigned, so the green range always starts at 0. The yellow target
     * range starts at 0 to 0 and is only moved when actual sales do not exceed the target.
     */
    int actualStartAngle;
    int actualEndAngle;
    int targetStartAngle;
    int targetEndAngle = 0;
    public RecyclerView activityTasksRecyclerView;
    private ActivityTasksPopupAdapter activityTasksPopupAdapter;
    /**
     * Reused request body for every task-list fetch. fetchMyTasksList resets its page number, date
     * filter and status list before each call, so no earlier tab's settings carry over.
     */
    public MyTasksRequest params = new MyTasksRequest();
    /**
     * Status ids sent with the task request. The list is cleared and refilled on each fetch and
     * then passed into params.
     */
    public ArrayList<Integer> actStatus = new ArrayList<>();
    /**
     * Per-tab caches of the last non-empty task lists. The tab listener shows a cached list
     * directly and only refetches when the cache for that tab is empty. An empty response never
     * replaces a cache, so that tab fetches again each time it is selected.
     */
    public ArrayList<MyTasksModel> todayTasksList = new ArrayList<>();
    public ArrayList<MyTasksModel> overdueTasksList = new ArrayList<>();
    /**
     * Tracks which popup tab is showing: 73 for the first tab, 77 for the second. It picks which
     * "no tasks" message appears, and the view-all button saves it to preferences.
     */
    private Integer selectedPopupTab = 73;
    /**
     * Filter values read from PreferenceUtils in onResume. They are passed to every dashboard
     * request and, as strings, to the leaderboard screen opened from "view all".
     */
    private int userFilter;
    private int teamFilter;
    private String timeFilter;
    /**
     * Applied to each AnyChartView just before its chart is built.
     */
    private String licenceKey = "YOUR_ANYCHART_LICENCE_KEY";
    /**
     * Each field holds the most recent Call for one endpoint. callAllApi replaces them on every
     * resume, and a token-refresh retry replaces one with its clone. onDestroy can therefore
     * cancel the call that is actually in flight.
     */
    Call<DashboardSalesResponse> salesDashboardStatsAPICall;
    Call<DashboardSalesResponse> closedSalesActualVsTargetAPICall;
    Call<ClosedOpportunitiesResponse> topFiveClosedOpportunityAPICall;
    Call<ClosedOpportunitiesResponse> topFiveOpenOpportunityAPICall;
    Call<ClosedOpportunitiesResponse> salesTrendAPICall;
    Call<SalesPipelineReportResponse> salesPipelineReportAPICall;
    Call<ClosedOpportunitiesResponse> lostOpportunityAPICall;
    Call<ClosedOpportunitiesResponse> wonOpportunityLeaderBoardAPICall;
    Call<ClosedOpportunitiesResponse> topFiveActiveSalesPersonAPICall;
    Call<ClosedOpportunitiesResponse> wonVsLostOpportunityAPICall;
    Call<ClosedOpportunitiesResponse> forecastReportAPICall;

    /**
     * Inflates the dashboard layout and binds ButterKnife. View lookups are deferred to init(),
     * which runs from onViewCreated once getView() is non-null.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_sales, container, false);
        ButterKnife.bind(this, view);
        // Kept for the task dialog and for colour lookups inside the tab listener. Both run after
        // this point and need a Context that does not depend on getContext() at callback time.
        mContext = inflater.getContext();
        return view;
    }

    /**
     * Called through the Updateable interface. It re-runs init(), which rebinds all views and
     * installs new, empty adapters. It does not start any request; data arrives only from
     * callAllApi in onResume.
     */
    @Override
    public void update() {
        init();
    }

    /**
     * Chart data row that adds up to three extra numeric fields, "value2", "value3" and "value4",
     * beside the x label and main "value". The charts' mapAs strings read these keys, so each
     * series can pick a different field of the same row. Callers pass null for slots they do not
     * use.
     */
    private class CustomDataEntry extends com.anychart.chart.common.dataentry.ValueDataEntry {

        CustomDataEntry(String x, Number value, Number value2, Number value3, Number value4) {
            super(x, value);
            setValue("value2", value2);
            setValue("value3", value3);
            setValue("value4", value4);
        }

    }

    /**
     * init() must come before the popup check because the popup and its callbacks run after the
     * dashboard views exist. The network calls are not started here; onResume starts them after
     * this method returns.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        // The flag is set after showActivityTaskPopup returns, so an exception while building the
        // dialog leaves it false and a later view creation would try again.
        if (!isActivityTaskPopupShown) {
            showActivityTaskPopup();
            isActivityTaskPopupShown = true;
        }
    }

    /**
     * Looks up every dashboard view and sets up the three RecyclerViews with fresh adapters. Most
     * views are found from the host activity's hierarchy and a few from getView(). The fragment
     * must therefore be attached and its view created, or Objects.requireNonNull throws.
     */
    private void init() {
        showProgress();
        statsLeadCount = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_stats_lead_count);
        progressStatsLeadConversionCount = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.pb_ld_conver_count);
        statsLeadConversionPercent = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_stats_lead_conversion_percent);
        progressOpportunityWonRatio = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.pb_opp_won_ratio);
        statsOppWonPercent = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_stats_opp_won_percent);
        openOpportunities = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_stats_open_opp);
        pipelineContribution = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_stats_pipeline_con);
        lostOpportunities = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_lost_opportunity);
        actualVsTargetChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.closed_sales_actual_vs_target_chart);
        openOppChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.open_opp_chart);
        salesTrendChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.sales_trend_chart);
        salesPipelineReportChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.sales_pipeline_report_chart);
        oppWonVsLossChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.opp_won_vs_loss_chart);
        forecastReportChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.forecast_report_chart);
        llClosedSalesLegend = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.closed_sales_actual_vs_target_legend);
        openOppIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.open_opp_illus);
        salesPipelineIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.sales_pipeline_illus);
        closedSalesIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.closed_sales_actual_illus);
        oppWonVsLossIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.opp_won_vs_loss_illus);
        salesTrendIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.sales_trend_illus);
        forecastReportIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.forecast_report_illus);
        closedOppIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.closed_opp_illus);
        wonOppLeaderboardIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.won_opp_leaderboard_illus);
        activeSalesPersonIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.active_salez_person_illus);
        actualSalesLegend = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.actual_sales_legend);
        targetSalesLegend = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.target_sales_legend);
        // These lookups search only the fragment's own view rather than the whole activity.
        wonOppLeaderboardViewAllImageView = ButterKnife.findById(Objects.requireNonNull(getView()), R.id.iv_won_opp_leaderboard_view_all);
        progressBarClosedOpp = ButterKnife.findById(Objects.requireNonNull(getView()), R.id.pb_loading_closed_opp);
        closedOppRecyclerView = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.rv_db_closed_opportunity);
        // Each list gets its own LinearLayoutManager; one layout manager cannot be shared by two
        // RecyclerViews.
        RecyclerView.LayoutManager closedOppLayoutManager = new LinearLayoutManager(getContext());
        closedOppRecyclerView.setLayoutManager(closedOppLayoutManager);
        closedOpportunityAdapter = new ClosedOpportunityAdapter(getContext());
        closedOppRecyclerView.setAdapter(closedOpportunityAdapter);
        progressBarWonOppLeaderBoard = ButterKnife.findById(getView(), R.id.pb_loading_won_opp_leaderboard);
        wonOppLeaderboardRecyclerView = ButterKnife.findById(getView(), R.id.rv_db_won_opportunity_leaderboard);
        RecyclerView.LayoutManager wonOppLeaderboardLayoutManager = new LinearLayoutManager(getContext());
        wonOppLeaderboardRecyclerView.setLayoutManager(wonOppLeaderboardLayoutManager);
        // The false flag is passed to the leaderboard adapter here; the same adapter class may be
        // built with other settings elsewhere.
        wonOppLeaderboardAdapter = new WonOppLeaderboardAdapter(getContext(), false);
        wonOppLeaderboardRecyclerView.setAdapter(wonOppLeaderboardAdapter);
        progressBarActiveSalesPerson = ButterKnife.findById(getView(), R.id.pb_loading_active_sales_person);
        activeSalesPersonRecyclerView = ButterKnife.findById(getView(), R.id.rv_db_active_sales_person);
        RecyclerView.LayoutManager activeSalesPersonLayoutManager = new LinearLayoutManager(getContext());
        activeSalesPersonRecyclerView.setLayoutManager(activeSalesPersonLayoutManager);
        activeSalesPersonAdapter = new ActiveSalesPersonAdapter(getContext());
        activeSalesPersonRecyclerView.setAdapter(activeSalesPersonAdapter);
    }

    /**
     * Builds the two-tab task list inside the dialog. showActivityTaskPopup must have already
     * loaded todayCountLbl, overdueCountLbl and the empty-message views, because the tab listener
     * and the fetch callback write to them. Both tabs are added before the listener is attached,
     * so the tab TabLayout selects automatically when the first tab is added never reaches the
     * listener. The explicit fetchMyTasksList(73) loads that first tab instead.
     */
    private void setupActivityTasksTab() {
        TabLayout tabs = activityTaskDialog.findViewById(R.id.tl_activity_tasks);
        TabLayout.Tab tabItem1 = tabs.newTab();
        tabItem1.setText("Today’s Tasks");
        tabs.addTab(tabItem1);
        TabLayout.Tab tabItem2 = tabs.newTab();
        tabItem2.setText("Overdue Tasks");
        tabs.addTab(tabItem2);
        // Unselected tabs use cool_grey and the selected tab uses dodger_blue.
        tabs.setTabTextColors(Objects.requireNonNull(getContext()).getResources().getColor(R.color.cool_grey), getContext().getResources().getColor(R.color.dodger_blue));
        activityTasksRecyclerView = activityTaskDialog.findViewById(R.id.rv_activity_tasks);
        RecyclerView.LayoutManager tasksLayoutManager = new LinearLayoutManager(getContext());
        activityTasksRecyclerView.setLayoutManager(tasksLayoutManager);
        activityTasksPopupAdapter = new ActivityTasksPopupAdapter(getContext());
        activityTasksRecyclerView.setAdapter(activityTasksPopupAdapter);
        // A click before any tasks load does nothing. A response that contains tasks replaces this
        // listener with one that opens the clicked activity.
        activityTasksPopupAdapter.setListener(new ActivityTasksPopupAdapter.OnActivityTasksPopupClickListener() {
            @Override
            public void onClick(ActivityTasksPopupAdapter adapter, int position) {
            }
        });
        fetchMyTasksList(73);
        // Tab position 0 maps to status 73 and any other position maps to 77. For example,
        // selecting the second tab with an empty overdue cache sets selectedPopupTab to 77 and
        // calls fetchMyTasksList(77). Selecting it again after a non-empty response shows
        // overdueTasksList with no request.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    selectedPopupTab = 73;
                    // An empty cache means the tab has not loaded any tasks yet, or its last
                    // response had none, so it triggers a network fetch.
                    if (todayTasksList.size() == 0) {
                        fetchMyTasksList(73);
                    } else {
                        showTaskRecyclerView();
                        activityTasksPopupAdapter.replaceAll(todayTasksList);
                    }
                    // The count label of the active tab turns black and the other one turns grey,
                    // matching the tab text colours.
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
                // When a fetch was started instead, this refreshes the adapter with whatever list
                // it still holds until the response arrives.
                activityTasksPopupAdapter.notifyDataSetChanged();
            }


            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Shows the list and hides both empty messages. It is called whenever a non-empty list is
     * about to be shown.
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
        // A null count from the server is shown as 0 rather than the text "null".
        Integer todayCount = statusCountModel.getToday();
        Integer overdueCount = statusCountModel.getOverdue();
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
        // The adapter receives the list before it is cached, so the cache and the adapter hold the
        // same list object.
        activityTasksPopupAdapter.replaceAll(myTasksModelArrayList);
        activityTasksPopupAdapter.notifyDataSetChanged();
        // Only status 73 is cached as today's list; every other status id, including 77, goes to
        // the overdue cache.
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
        // Loads one page of tasks for a tab. statusId 73 requests statuses 73 and 74 with date
        // filter "today". Any other id requests only that status with an empty date filter. The
        // callback uses the final statusId to decide which cache to fill.
        showProgress();
        // Always starts from page 0; this dialog loads only the first page.
        params.setPageNumber(0);
        params.setDateFilter(statusId == 73 ? "today" : "");
        // actStatus is shared between fetches, so it is cleared first; otherwise the status ids
        // from the previous tab would stay in the list.
        actStatus.clear();
        if (statusId == 73) {
            actStatus.add(73);
            actStatus.add(74);
        } else {
            actStatus.add(statusId);
        }
        params.setActsStatus(actStatus);
        RequestController.createService(MyTasksWebServices.class).getMyTasksListing(params).enqueue(new Callback<MyTasksResponse>() {
            // Empties the dialog list. It runs on a failed request and on an unsuccessful
            // response.
            private void clearTaskList() {
                activityTasksPopupAdapter.replaceAll(new ArrayList<MyTasksModel>());
                activityTasksPopupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<MyTasksResponse> call, Throwable t) {
                hideProgress();
                clearTaskList();
            }

            @Override
            public void onResponse(Call<MyTasksResponse> call, Response<MyTasksResponse> response) {
                hideProgress();
                // When refreshToken returns true, this response is dropped and the listener
                // decides what happens next. A successful refresh re-runs the fetch with the same
                // statusId. A failed refresh opens the sign-in screen with the back stack cleared
                // and shows an error toast.
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        if (res != null && res.isSuccess()) {
                            fetchMyTasksList(statusId);
                        } else {
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                MyTasksResponse myTasksResponse = response.body();
                // The counts are updated from any successful response that carries a count map,
                // even when the task list is empty, so both tab labels stay current.
                if (myTasksResponse != null && myTasksResponse.isSuccess()) {
                    if (myTasksResponse.getData() != null && myTasksResponse.getData().getActTaskStatusCountMap() != null) {
                        updateActivityTaskCounts(myTasksResponse.getData().getActTaskStatusCountMap());
                    }
                    // The list is shown and cached only when it has at least one task; null and
                    // empty lists fall through to the empty-message branch.
                    if (myTasksResponse.getData() != null && myTasksResponse.getData().getActivityTaskList() != null && myTasksResponse.getData().getActivityTaskList().size() > 0) {
                        showTaskRecyclerView();
                        updateActivityTasksPopupList(myTasksResponse.getData().getActivityTaskList(), statusId);
                        // The click listener is installed only after tasks arrive. A click
                        // dismisses the dialog and opens ActivityDetailActivity with the task's
                        // activity id, related module type and related module id. The converted
                        // flag is set to false.
                        activityTasksPopupAdapter.setListener(new ActivityTasksPopupAdapter.OnActivityTasksPopupClickListener() {
                            @Override
                            public void onClick(ActivityTasksPopupAdapter adapter, int position) {
                                activityTaskDialog.dismiss();
                                MyTasksModel clickedModel = adapter.get(position);
                                Bundle bundle = new Bundle();
                                bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, clickedModel.getActivityID());
                                bundle.putString(ActivityDetailActivity.BUNDLE_KEY_MODULE_NAME, clickedModel.getRelatedModuleType());
                                bundle.putLong(ActivityDetailActivity.BUNDLE_KEY_ID, clickedModel.getRelatedModuleId());
                                bundle.putBoolean(ActivityDetailActivity.BUNDLE_KEY_CONVERTED, false);
                                startActivity(ActivityDetailActivity.class, bundle);
                            }
                        });
                    } else if (myTasksResponse.getData() != null && (myTasksResponse.getData().getActivityTaskList() == null || myTasksResponse.getData().getActivityTaskList().size() == 0)) {
                        // The message is chosen from selectedPopupTab, the tab now shown, not from
                        // the statusId of this response. The recycler is hidden and the cache
                        // keeps its old contents.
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
                    // A null body or an unsuccessful response clears the adapter but leaves both
                    // caches and the count labels as they were.
                    clearTaskList();
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The task dialog was built from this fragment's context, so it is dismissed together with the
     * view. That keeps it from staying on screen after the fragment's views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activityTaskDialog != null && activityTaskDialog.isShowing()) {
            activityTaskDialog.dismiss();
        }
    }


    /**
     * Cancels whichever of the eleven dashboard calls have been created, so their callbacks do not
     * run against a destroyed fragment. The task-list call is not stored in a field and is not
     * cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel the pending retrofit calls
        if (salesDashboardStatsAPICall != null) salesDashboardStatsAPICall.cancel();
        if (closedSalesActualVsTargetAPICall != null) closedSalesActualVsTargetAPICall.cancel();
        if (topFiveClosedOpportunityAPICall != null) topFiveClosedOpportunityAPICall.cancel();
        if (topFiveOpenOpportunityAPICall != null) topFiveOpenOpportunityAPICall.cancel();
        if (salesTrendAPICall != null) salesTrendAPICall.cancel();
        if (salesPipelineReportAPICall != null) salesPipelineReportAPICall.cancel();
        if (lostOpportunityAPICall != null) lostOpportunityAPICall.cancel();
        if (wonOpportunityLeaderBoardAPICall != null) wonOpportunityLeaderBoardAPICall.cancel();
        if (topFiveActiveSalesPersonAPICall != null) topFiveActiveSalesPersonAPICall.cancel();
        if (wonVsLostOpportunityAPICall != null) wonVsLostOpportunityAPICall.cancel();
        if (forecastReportAPICall != null) forecastReportAPICall.cancel();

    }

    /**
     * Filters are re-read on every resume, so returning from a detail screen or a filter change
     * reloads the whole dashboard with current values.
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
     * Creates a new Call for each endpoint on every run, because a Retrofit Call can be enqueued
     * only once. All eleven share the module name "Potentials" and the same three filters. They
     * are then enqueued one after another, and their responses may arrive in any order, each
     * touching only its own views.
     */
    private void callAllApi() {
        // The two true flags go to RequestController.createService for every dashboard service
        // instance built here.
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
        // The enqueue order differs from the creation order above. The order matters only because
        // each getX method enqueues the field created for it.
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

    public void getSalesDashboardStats() {
        // Fills the top stat cards. Each value is read from the response's data object, and the
        // two ratios are truncated to int before use.
        salesDashboardStatsAPICall.enqueue(new Callback<DashboardSalesResponse>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<DashboardSalesResponse> call, Response<DashboardSalesResponse> response) {
                // A retry must clone the stored Call: the original has already run and cannot be
                // enqueued again. The clone is written back to the field so onDestroy cancels the
                // new one.
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            salesDashboardStatsAPICall = salesDashboardStatsAPICall.clone();
                            getSalesDashboardStats();
                        } else {

                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }
                DashboardSalesResponse dashboardSalesResponse = response.body();
                if (dashboardSalesResponse != null && dashboardSalesResponse.isSuccess()) {
                    if (dashboardSalesResponse.getData() != null) {
                        // For example, a lead-converted value of 42.7 sets the progress bar to 42
                        // and the label to "42%".
                        statsLeadCount.setText(dashboardSalesResponse.getData().getLeadCount().toString());
                        progressStatsLeadConversionCount.setProgress(dashboardSalesResponse.getData().getLeadConvertedCount().intValue());
                        statsLeadConversionPercent.setText(dashboardSalesResponse.getData().getLeadConvertedCount().intValue() + "%");
                        progressOpportunityWonRatio.setProgress(dashboardSalesResponse.getData().getOppWonRatio().intValue());
                        statsOppWonPercent.setText(dashboardSalesResponse.getData().getOppWonRatio().intValue() + "%");
                        openOpportunities.setText(dashboardSalesResponse.getData().getOpenOpportunityCount().toString());
                        // The pipeline contribution is formatted by CommonUtils.longValueFormatter
                        // rather than shown as a raw number.
                        pipelineContribution.setText(CommonUtils.longValueFormatter(dashboardSalesResponse.getData().getPipeLineContribution()));

                    }
                }
            }

            @Override
            public void onFailure(Call<DashboardSalesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Draws a semicircular gauge of actual versus target closed sales, with a 0 to 100 scale and a
     * needle at the achieved percentage. A failed or empty response hides the chart and its legend
     * and shows the illustration instead.
     */
    public void getClosedSalesActualVsTarget() {
        closedSalesActualVsTargetAPICall.enqueue(new Callback<DashboardSalesResponse>() {


            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<DashboardSalesResponse> call, Response<DashboardSalesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            closedSalesActualVsTargetAPICall = closedSalesActualVsTargetAPICall.clone();
                            getClosedSalesActualVsTarget();
                        } else {

                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                DashboardSalesResponse dashboardSalesResponse = response.body();
                if (dashboardSalesResponse != null && dashboardSalesResponse.isSuccess() && dashboardSalesResponse.getData() != null) {
                    // With several AnyChartView instances on one screen, the chart objects built
                    // next attach to whichever view is active. This call must therefore come
                    // before AnyChart.circular() builds the gauge.
                    com.anychart.APIlib.getInstance().setActiveAnyChartView(actualVsTargetChart);
                    actualVsTargetChart.setVisibility(View.VISIBLE);
                    llClosedSalesLegend.setVisibility(View.VISIBLE);
                    closedSalesIllus.setVisibility(View.GONE);
                    actualVsTargetChart.setLicenceKey(licenceKey);

                    com.anychart.charts.CircularGauge gauge = com.anychart.AnyChart.circular();

                    gauge.fill("#fff");
                    gauge.stroke((String) null);

                    gauge.padding(0, 0, 0, 0);

                    gauge.margin(0, 0, 25, 0);
                    // A start angle of -100 with a sweep of 200 draws an arc symmetric about the
                    // top. The axis below repeats the same angles so the ticks line up with the
                    // arc.
                    gauge.startAngle(-100);
                    gauge.sweepAngle(200);
                    Double percent = 0.0;
                    // A zero target skips the division and counts any actual sales as 100
                    // percent.
                    if (dashboardSalesResponse.getData().getTargetSales() == 0.0) {
                        percent = dashboardSalesResponse.getData().getActualSales() > 0 ? 100.0 : 0.0;

                    } else {
                        percent = (dashboardSalesResponse.getData().getActualSales() / dashboardSalesResponse.getData().getTargetSales()) * 100;

                    }
                    actualSalesLegend.setText("Actual Sales: " + "₹" + CommonUtils.longValueFormatter(dashboardSalesResponse.getData().getActualSales().longValue()));
                    targetSalesLegend.setText("Target Sales: " + "₹" + CommonUtils.longValueFormatter(dashboardSalesResponse.getData().getTargetSales().longValue()));

                    // The percentage is truncated to an int and used as the needle value and the
                    // label. For example, actual 150 and target 200 give 75.0, then 75. Actual 300
                    // and target 200 give 150: the needle value is 150 on a scale capped at 100,
                    // and the label reads 150%.
                    int endAngle = percent.intValue();
                    // When actual exceeds target, the green range fills the whole 0 to 100 arc.
                    // The yellow target range then keeps whatever endpoints it held from an
                    // earlier response, which start at 0 to 0. Otherwise green runs from 0 to the
                    // percentage and yellow fills the rest up to 100. For example, 75 gives green
                    // 0 to 75 and yellow 75 to 100.
                    if (dashboardSalesResponse.getData().getActualSales() > dashboardSalesResponse.getData().getTargetSales()) {
                        actualEndAngle = 100;
                    } else {
                        actualEndAngle = endAngle;
                        targetStartAngle = endAngle;
                        targetEndAngle = 100;

                    }
                    // The gauge holds a single value, which drives needle 0.
                    com.anychart.chart.common.dataentry.SingleValueDataSet data = new com.anychart.chart.common.dataentry.SingleValueDataSet(new Double[]{Double.valueOf(endAngle)});
                    gauge.data(data);

                    com.anychart.core.axes.Circular axis = gauge.axis(0);
                    axis.startAngle(-100);
                    axis.radius(80);
                    axis.sweepAngle(200);
                    axis.width(0);
                    axis.ticks("{ type: 'line', length: 4, position: 'inside' }");

                    gauge.axis(0).labels().position("inside");


                    // Fixing the scale at 0 to 100 makes the range endpoints and the needle value
                    // read as percentages.
                    com.anychart.scales.Linear scale = gauge.axis(0).scale();
                    scale.minimum(0);
                    scale.maximum(100);

                    gauge.credits().enabled(false);

                    com.anychart.scales.Linear scaleTicks = gauge.axis(0).scale();

                    scaleTicks.ticks("{interval: 10}");
                    scaleTicks.minorTicks("{interval: 2}");

                    com.anychart.core.gauge.pointers.Needle needle = gauge.needle(0);
                    needle.stroke(null);

                    needle.startRadius("0%");
                    needle.endRadius("70%");
                    needle.startWidth("2%");
                    needle.endWidth(0);


                    com.anychart.core.gauge.Cap cap = gauge.cap();
                    cap.radius("4%");
                    cap.enabled(true);
                    cap.stroke(null);

                    // CommonUtils.getStringValue turns the truncated percentage into the text
                    // shown, in bold, inside the gauge.
                    com.anychart.core.ui.Label percentLabel = gauge.label(0);
                    percentLabel.text("<span style=\"font-size: 20; color: #000; font-weight: bold;\">" + CommonUtils.getStringValue(endAngle) + "%</span>");
                    percentLabel.useHtml(true);
                    percentLabel.hAlign(com.anychart.graphics.vector.text.HAlign.CENTER);

                    // gauge.label(0) returns the same label configured just above, so these
                    // settings anchor the percentage text at centre-top with a 25 px top padding.
                    com.anychart.core.ui.Label title = gauge.label(0);
                    title.anchor(com.anychart.enums.Anchor.CENTER_TOP);

                    title.offsetY(0);
                    title.padding(25, 0, 0, 0);

                    // Range 0 is the green "actual" band and range 1 the yellow "target" band.
                    // Both share radius 80 with the axis and are drawn outside it. Their endpoints
                    // come from the angle fields set above.
                    gauge.range(0, "{\n    from:" + actualStartAngle + ",\n    to: " + actualEndAngle + ",\n    position: 'outside',\n    fill: '#14c814 1',\n    stroke: '1 #000',\n    startSize: 6,\n    endSize: 6,\n    radius: 80,\n    zIndex: 1\n  }");
                    gauge.range(1, "{\n    from: " + targetStartAngle + ",\n    to: " + targetEndAngle + ",\n    position: 'outside',\n    fill: '#fad200 1',\n    stroke: '1 #000',\n    startSize: 6,\n    endSize: 6,\n    radius: 80,\n    zIndex: 1\n  }");

                    actualVsTargetChart.setChart(gauge);

                } else {
                    actualVsTargetChart.setVisibility(View.GONE);
                    closedSalesIllus.setVisibility(View.VISIBLE);
                    llClosedSalesLegend.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<DashboardSalesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Lists the top closed opportunities. On a non-empty successful response it shows the list. On
     * an empty list, an unsuccessful response or a network failure it hides both the spinner and
     * the list and shows the illustration.
     */
    public void getTopFiveClosedOpportunity() {
        topFiveClosedOpportunityAPICall.enqueue(new Callback<ClosedOpportunitiesResponse>() {
            // Shared by the empty and failure paths so both leave the card in the same
            // illustration state.
            private void hideProgressBar() {
                progressBarClosedOpp.setVisibility(View.GONE);
                closedOppRecyclerView.setVisibility(View.GONE);
                closedOppIllus.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<ClosedOpportunitiesResponse> call, Response<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            topFiveClosedOpportunityAPICall = topFiveClosedOpportunityAPICall.clone();
                            getTopFiveClosedOpportunity();
                        } else {

                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                ClosedOpportunitiesResponse topFiveClosedOpportunityResponse = response.body();
                if (topFiveClosedOpportunityResponse != null && topFiveClosedOpportunityResponse.isSuccess() && (topFiveClosedOpportunityResponse.getClosedOpportunities() != null) && topFiveClosedOpportunityResponse.getClosedOpportunities().size() > 0) {
                    progressBarClosedOpp.setVisibility(View.GONE);
                    closedOppRecyclerView.setVisibility(View.VISIBLE);
                    closedOppIllus.setVisibility(View.GONE);
                    closedOpportunityAdapter.replaceAll(topFiveClosedOpportunityResponse.getClosedOpportunities());
                    closedOpportunityAdapter.notifyDataSetChanged();
                    // The click listener is set after the list is replaced, so positions refer to
                    // the list just loaded.
                    closedOpportunityAdapter.setOnClosedOppClickListener(new ClosedOpportunityAdapter.OnClosedOppClickListener() {
                        @Override
                        public void onClosedOppClick(ClosedOpportunityAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickedOn) {
                            // The opportunity opens only when PermissionUtils allows the "View
                            // Opportunity" permission; otherwise the click does nothing here.
                            if (PermissionUtils.hasOpportunitySubModulePermission(Objects.requireNonNull(getActivity()), "View Opportunity", true)) {
                                int opportunityId = closedOpportunityAdapter.get(position).getOpportunityId();
                                Intent intent = new Intent(Objects.requireNonNull(getActivity()), OpportunityDetailActivity.class);
                                // The int id is widened to a Long extra and sent with request code
                                // 1002.
                                intent.putExtra(OpportunityDetailActivity.BUNDLE_KEY_OPPORTUNITY_ID, Long.valueOf(opportunityId));
                                startActivityForResult(intent, 1002);
                            }
                        }
                    });
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(Call<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
                hideProgressBar();
            }
        });
    }

    /**
     * Draws a column chart of open opportunities by name. An empty list, an unsuccessful response
     * or a failure shows the illustration instead.
     */
    public void getTopFiveOpenOpportunity() {
        topFiveOpenOpportunityAPICall.enqueue(new Callback<ClosedOpportunitiesResponse>() {
            private void hideProgressBar() {
                openOppIllus.setVisibility(View.VISIBLE);
                openOppChart.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ClosedOpportunitiesResponse> call, Response<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            topFiveOpenOpportunityAPICall = topFiveOpenOpportunityAPICall.clone();
                            getTopFiveOpenOpportunity();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }
                ClosedOpportunitiesResponse topFiveOpenOpportunityResponse = response.body();

                if (topFiveOpenOpportunityResponse != null && topFiveOpenOpportunityResponse.isSuccess() && topFiveOpenOpportunityResponse.getClosedOpportunities() != null && topFiveOpenOpportunityResponse.getClosedOpportunities().size() > 0) {
                    // The active view must be set before AnyChart.column() so the bar chart is
                    // built for openOppChart and not for a chart drawn earlier.
                    com.anychart.APIlib.getInstance().setActiveAnyChartView(openOppChart);
                    openOppIllus.setVisibility(View.GONE);
                    openOppChart.setVisibility(View.VISIBLE);
                    openOppChart.setLicenceKey(licenceKey);


                    com.anychart.charts.Cartesian bar = com.anychart.AnyChart.column();
                    bar.credits().enabled(false);

                    List<com.anychart.chart.common.dataentry.DataEntry> data = new ArrayList<>();
                    // The axis and tooltip unit follow the largest amount seen. A value moves to a
                    // new unit only when it exceeds the current maximum. For example, 500,
                    // 2,500,000 and 1,200 give multiplier 1, then 1,000,000 with "M", and the
                    // third value changes nothing, so labels use "M". If no amount is above 0, the
                    // multiplier stays 0 and the suffix stays empty.
                    int barLabelFormatMultiplier = 0;
                    String barLabelSuffix = "";
                    long maxValue = 0;
                    for (int i = 0; i < topFiveOpenOpportunityResponse.getClosedOpportunities().size(); i++) {
                        String oppName = topFiveOpenOpportunityResponse.getClosedOpportunities().get(i).getOpportunityName();
                        Number totalAmount = topFiveOpenOpportunityResponse.getClosedOpportunities().get(i).getValue();

                        data.add(new com.anychart.chart.common.dataentry.ValueDataEntry(oppName, totalAmount));

                        // Thresholds are checked from largest to smallest, so a value above
                        // 999,999,999 picks "B" before the smaller tiers are tested.
                        if (totalAmount.longValue() > 999999999 && totalAmount.longValue() > maxValue) {
                            barLabelFormatMultiplier = 1000000000;
                            maxValue = totalAmount.longValue();
                            barLabelSuffix = "B";
                        } else if (totalAmount.longValue() > 999999 && totalAmount.longValue() > maxValue) {
                            barLabelFormatMultiplier = 1000000;
                            maxValue = totalAmount.longValue();
                            barLabelSuffix = "M";

                        } else if (totalAmount.longValue() > 999 && totalAmount.longValue() > maxValue) {
                            barLabelFormatMultiplier = 1000;
                            maxValue = totalAmount.longValue();
                            barLabelSuffix = "K";

                        } else if (totalAmount.longValue() > maxValue) {
                            barLabelFormatMultiplier = 1;
                            maxValue = totalAmount.longValue();
                        }

                    }

                    Tooltip columnTooltip = bar.bar(data).tooltip();
                    columnTooltip.titleFormat("{%X}");
                    columnTooltip.position(com.anychart.enums.Position.CENTER_BOTTOM);
                    columnTooltip.anchor(com.anychart.enums.Anchor.CENTER_BOTTOM);
                    columnTooltip.offsetX(0d);
                    columnTooltip.offsetY(5d);
                    // The tooltip and the y axis use the same multiplier and suffix, so both show
                    // amounts in the same unit.
                    columnTooltip.format("₹" + "{%Value}{scale:(" + barLabelFormatMultiplier + ")(1)|(" + barLabelSuffix + ")}");

                    bar.yAxis(0).labels().format("₹" + "{%Value}{scale:(" + barLabelFormatMultiplier + ")(1)|(" + barLabelSuffix + ")}");

                    bar.pointWidth(40);
                    bar.animation(true);
                    bar.title(false);
                    bar.yScale().minimum(0d);

                    bar.tooltip().positionMode(TooltipPositionMode.POINT);
                    bar.interactivity().hoverMode(com.anychart.enums.HoverMode.BY_X);

                    bar.xAxis(0).title(false);
                    bar.yAxis(0).title(false);

                    bar.xAxis(0).labels().width(75);
                    bar.xAxis(0).labels().wordWrap("word-wrap");
                    // Names are wrapped at 75 px and rotated -80 degrees so longer opportunity
                    // names fit under the 40 px columns.
                    bar.xAxis(0).labels().rotation(Integer.valueOf(-80));

                    openOppChart.setChart(bar);
                } else {
                    hideProgressBar();
                }

            }

            @Override
            public void onFailure(Call<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
                hideProgressBar();
            }
        });
    }

    /**
     * Draws an area chart of value by date. Unlike the open-opportunity chart, an empty but
     * non-null list still shows the chart, with no points.
     */
    public void getSalesTrend() {
        salesTrendAPICall.enqueue(new Callback<ClosedOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<ClosedOpportunitiesResponse> call, Response<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            salesTrendAPICall = salesTrendAPICall.clone();
                            getSalesTrend();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                ClosedOpportunitiesResponse salesTrendResponse = response.body();

                if (salesTrendResponse != null && salesTrendResponse.isSuccess() && salesTrendResponse.getClosedOpportunities() != null) {
                    com.anychart.APIlib.getInstance().setActiveAnyChartView(salesTrendChart);
                    salesTrendChart.setVisibility(View.VISIBLE);
                    salesTrendIllus.setVisibility(View.GONE);
                    salesTrendChart.setLicenceKey(licenceKey);

                    // create an area chart
                    com.anychart.charts.Cartesian area = com.anychart.AnyChart.area();
                    area.animation(true);

                    com.anychart.core.ui.Crosshair markers = area.crosshair();
                    markers.enabled(true);
                    // Passing nulls for the y stroke leaves only the grey vertical crosshair line,
                    // which follows the hovered date.
                    markers.yStroke((com.anychart.graphics.vector.Stroke) null, (Number) null, (String) null, (String) null, (String) null);
                    markers.xStroke("#cecece", Double.valueOf(1.0), null, null, null);
                    markers.zIndex(39.0);

                    markers.yLabel(0).enabled(false);
                    markers.xLabel(0).enabled(false);

                    // Stack mode VALUE applies to the y scale; with a single series it does not
                    // change the plotted heights.
                    area.yScale().stackMode(ScaleStackMode.VALUE);
                    area.title(false);

                    List<com.anychart.chart.common.dataentry.DataEntry> data = new ArrayList<>();
                    // Same largest-value unit selection as the open-opportunity chart. For
                    // example, 800 and 45,000 give multiplier 1000 with "K", so an axis value of
                    // 45,000 is shown in thousands.
                    int areaLabelFormatMultiplier = 0;
                    String areaLabelSuffix = "";
                    long maxValue = 0;
                    for (int i = 0; i < salesTrendResponse.getClosedOpportunities().size(); i++) {
                        String date = salesTrendResponse.getClosedOpportunities().get(i).getDate();
                        Number value = salesTrendResponse.getClosedOpportunities().get(i).getValue();
                        // Only x and value are filled; the three extra CustomDataEntry slots are
                        // null.
                        data.add(new CustomDataEntry(date, value, null, null, null));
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
                    com.anychart.data.Set set = com.anychart.data.Set.instantiate();
                    set.data(data);

                    // map the data
                    com.anychart.data.Mapping series1Mapping = set.mapAs("{ x: 'x', value: 'value' }");

                    // create a series to visualize the data
                    com.anychart.core.cartesian.series.Area series1 = area.area(series1Mapping);
                    // The series name appears only in the tooltip, because the legend is disabled
                    // below.
                    series1.name("Value");
                    series1.stroke("2 #2581d0");
                    series1.hovered().stroke("3 #2581d0");
                    series1.hovered().markers().enabled(true);

                    com.anychart.core.ui.MarkersFactory series1Marker = series1.hovered().markers();

                    series1Marker.type(com.anychart.enums.MarkerType.CIRCLE);
                    series1Marker.size(4d);
                    series1Marker.stroke("1.5 #2581d0");

                    series1.markers().zIndex(100d);

                    area.credits().enabled(false);
                    // The y axis and the tooltip below share the multiplier and suffix chosen in
                    // the loop.
                    area.yAxis(0).labels().format("₹" + "{%Value}{scale:(" + areaLabelFormatMultiplier + ")(1)|(" + areaLabelSuffix + ")}");
                    area.legend().enabled(false);
                    area.xAxis(0).title(false);
                    area.yAxis(0).title(false);
                    area.getSeriesAt(0).enabled(true);
                    area.xAxis(0).labels().rotation(-80);
                    area.interactivity().hoverMode(com.anychart.enums.HoverMode.BY_X);
                    Tooltip tooltip = area.tooltip();
                    tooltip.titleFormat("{%X}");
                    tooltip.displayMode(TooltipDisplayMode.UNION);
                    tooltip.format("₹" + "{%Value}{scale:(" + areaLabelFormatMultiplier + ")(1)|(" + areaLabelSuffix + ")}");

                    // initiate drawing the chart
                    salesTrendChart.setChart(area);
                } else {
                    salesTrendIllus.setVisibility(View.VISIBLE);
                    salesTrendChart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Draws a funnel of pipeline stages from the report's data provider. The chart is used only
     * when that list has at least one entry; otherwise the illustration shows.
     */
    public void getSalesPipelineReport() {
        salesPipelineReportAPICall.enqueue(new Callback<SalesPipelineReportResponse>() {
            @Override
            public void onResponse(Call<SalesPipelineReportResponse> call, Response<SalesPipelineReportResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            salesPipelineReportAPICall = salesPipelineReportAPICall.clone();
                            getSalesPipelineReport();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                SalesPipelineReportResponse salesPipelineReportResponse = response.body();

                if (salesPipelineReportResponse != null && salesPipelineReportResponse.isSuccess() && salesPipelineReportResponse.getSalesPipelineReportData() != null && salesPipelineReportResponse.getSalesPipelineReportData().getDataProvider() != null && salesPipelineReportResponse.getSalesPipelineReportData().getDataProvider().size() > 0) {
                    salesPipelineReportChart.setVisibility(View.VISIBLE);
                    salesPipelineIllus.setVisibility(View.GONE);
                    salesPipelineReportChart.setLicenceKey(licenceKey);
                    // Set active after the visibility and licence changes but before
                    // AnyChart.funnel(), which is the step that needs it.
                    com.anychart.APIlib.getInstance().setActiveAnyChartView(salesPipelineReportChart);


                    com.anychart.charts.Funnel funnel = com.anychart.AnyChart.funnel();
                    List<com.anychart.chart.common.dataentry.DataEntry> data = new ArrayList<>();
                    for (int i = 0; i < salesPipelineReportResponse.getSalesPipelineReportData().getDataProvider().size(); i++) {
                        String stageName = salesPipelineReportResponse.getSalesPipelineReportData().getDataProvider().get(i).getTitle();
                        Number noOfLeads = salesPipelineReportResponse.getSalesPipelineReportData().getDataProvider().get(i).getValue();
                        // Any stage titled exactly "Dropped" is left out of the funnel; the
                        // comparison is case-sensitive.
                        if (!stageName.equals("Dropped")) {
                            data.add(new CustomDataEntry(stageName, noOfLeads, null, null, null));
                        }
                    }

                    funnel.credits().enabled(false);
                    funnel.data(data);
                    // The four margin values are passed as top, right, bottom, left, so the funnel
                    // gets 10 above and below and no side margin.
                    funnel.margin(new String[]{"10", "0%", "10", "0%"});


                    funnel.baseWidth("70%");
                    funnel.neckWidth("17%");
                    funnel.animation(true);

                    salesPipelineReportChart.setChart(funnel);
                } else {
                    salesPipelineIllus.setVisibility(View.VISIBLE);
                    salesPipelineReportChart.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<SalesPipelineReportResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Sums the value of every row into the lost-opportunity card. A failed or unsuccessful
     * response sets the card to 0, while a network failure leaves the previous text.
     */
    public void getLostOpportunity() {
        lostOpportunityAPICall.enqueue(new Callback<ClosedOpportunitiesResponse>() {


            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<ClosedOpportunitiesResponse> call, Response<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            lostOpportunityAPICall = lostOpportunityAPICall.clone();
                            getLostOpportunity();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }
                ClosedOpportunitiesResponse lostOpportunityResponse = response.body();

                if (lostOpportunityResponse != null && lostOpportunityResponse.isSuccess() && lostOpportunityResponse.getClosedOpportunities() != null) {
                    int lostOppTotalValue = 0;
                    for (int i = 0; i < lostOpportunityResponse.getClosedOpportunities().size(); i++) {
                        // Each value is truncated to int before it is added, so 10.9 adds 10, and
                        // the sum is held in an int.
                        int perDayValue = lostOpportunityResponse.getClosedOpportunities().get(i).getValue().intValue();
                        lostOppTotalValue += perDayValue;
                    }
                    lostOpportunities.setText(CommonUtils.getStringValue(lostOppTotalValue));
                } else {
                    lostOpportunities.setText(Integer.toString(0));
                }
            }

            @Override
            public void onFailure(Call<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Shows the won-opportunity leaderboard and, when there are more than five entries, a view-all
     * button that opens the full board with the current filters.
     */
    public void getWonOpportunityLeaderBoard() {
        wonOpportunityLeaderBoardAPICall.enqueue(new Callback<ClosedOpportunitiesResponse>() {
            // Hides the spinner, the list and the view-all button, and shows the illustration.
            private void hideProgressBar() {
                progressBarWonOppLeaderBoard.setVisibility(View.GONE);
                wonOppLeaderboardRecyclerView.setVisibility(View.GONE);
                wonOppLeaderboardIllus.setVisibility(View.VISIBLE);
                wonOppLeaderboardViewAllImageView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ClosedOpportunitiesResponse> call, Response<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            wonOpportunityLeaderBoardAPICall = wonOpportunityLeaderBoardAPICall.clone();
                            getWonOpportunityLeaderBoard();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                ClosedOpportunitiesResponse wonOpportunityLeaderResponse = response.body();

                // The outer condition already requires a non-null list, so of the nested branches
                // only the size check decides between the list and the illustration.
                if (wonOpportunityLeaderResponse != null && wonOpportunityLeaderResponse.isSuccess() && wonOpportunityLeaderResponse.getClosedOpportunities() != null) {
                    ArrayList<DashboardStatsModel> leaderboard = wonOpportunityLeaderResponse.getClosedOpportunities();
                    if (leaderboard == null) {
                        progressBarWonOppLeaderBoard.setVisibility(View.VISIBLE);
                        wonOppLeaderboardRecyclerView.setVisibility(View.GONE);
                        wonOppLeaderboardIllus.setVisibility(View.GONE);

                    } else {
                        if (wonOpportunityLeaderResponse.getClosedOpportunities().size() > 0) {
                            progressBarWonOppLeaderBoard.setVisibility(View.GONE);
                            wonOppLeaderboardRecyclerView.setVisibility(View.VISIBLE);
                            wonOppLeaderboardIllus.setVisibility(View.GONE);
                            // View-all appears only for more than five entries. For example, 5
                            // entries hide it and 6 show it.
                            wonOppLeaderboardViewAllImageView.setVisibility(wonOpportunityLeaderResponse.getClosedOpportunities().size() > 5 ? View.VISIBLE : View.GONE);

                            wonOppLeaderboardAdapter.replaceAll(wonOpportunityLeaderResponse.getClosedOpportunities());
                            wonOppLeaderboardAdapter.notifyDataSetChanged();
                            // The filters are read when the button is clicked, so they are the
                            // values from the latest onResume. The user and team ids are sent as
                            // strings.
                            wonOppLeaderboardViewAllImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(WonOppLeaderBoardActivity.BUNDLE_KEY_TEAM_FILTER, String.valueOf(teamFilter));
                                    bundle.putString(WonOppLeaderBoardActivity.BUNDLE_KEY_USER_FILTER, String.valueOf(userFilter));
                                    bundle.putString(WonOppLeaderBoardActivity.BUNDLE_KEY_TIME_FILTER, timeFilter);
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
            public void onFailure(Call<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
                hideProgressBar();
            }
        });
    }

    /**
     * Lists the top active salespeople in the same list, empty and failure pattern as the
     * leaderboard, without a view-all button.
     */
    public void getTopFiveActiveSalesPerson() {
        topFiveActiveSalesPersonAPICall.enqueue(new Callback<ClosedOpportunitiesResponse>() {
            private void hideProgressBar() {
                progressBarActiveSalesPerson.setVisibility(View.GONE);
                activeSalesPersonRecyclerView.setVisibility(View.GONE);
                activeSalesPersonIllus.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<ClosedOpportunitiesResponse> call, Response<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            topFiveActiveSalesPersonAPICall = topFiveActiveSalesPersonAPICall.clone();
                            getTopFiveActiveSalesPerson();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                ClosedOpportunitiesResponse topFiveActiveSalesPersonResponse = response.body();
                if (topFiveActiveSalesPersonResponse != null && topFiveActiveSalesPersonResponse.isSuccess() && topFiveActiveSalesPersonResponse.getClosedOpportunities() != null) {
                    ArrayList<DashboardStatsModel> salesPeople = topFiveActiveSalesPersonResponse.getClosedOpportunities();
                    if (salesPeople == null) {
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
                            // A click opens UserDetailActivity with the row's owner id and a fixed
                            // label string, using request code 1003.
                            activeSalesPersonAdapter.setOnActiveSalesPersonClickListener(new ActiveSalesPersonAdapter.OnActiveSalesPersonClickListener() {
                                @Override
                                public void onActiveSalesPersonClick(ActiveSalesPersonAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickedOn) {
                                    Intent intent = new Intent(Objects.requireNonNull(getActivity()), UserDetailActivity.class);
                                    intent.putExtra(UserDetailActivity.BUNDLE_KEY_USER_ID, activeSalesPersonAdapter.get(position).getOwnerId());
                                    intent.putExtra(UserDetailActivity.BUNDLE_KEY_ISFROM_DASHBOARD, "SalesPerson Details");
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
            public void onFailure(Call<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
                hideProgressBar();
            }
        });
    }

    /**
     * Draws grouped bars of closed-won and closed-lost counts by date. An unsuccessful response
     * shows the illustration; an empty list draws an empty chart.
     */
    public void getWonVsLostOpportunity() {
        wonVsLostOpportunityAPICall.enqueue(new Callback<ClosedOpportunitiesResponse>() {


            @Override
            public void onResponse(Call<ClosedOpportunitiesResponse> call, Response<ClosedOpportunitiesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            wonVsLostOpportunityAPICall = wonVsLostOpportunityAPICall.clone();
                            getWonVsLostOpportunity();
                        } else {

                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                ClosedOpportunitiesResponse wonVsLostOpportunityResponse = response.body();

                if (wonVsLostOpportunityResponse != null && wonVsLostOpportunityResponse.isSuccess() && wonVsLostOpportunityResponse.getClosedOpportunities() != null) {
                    oppWonVsLossChart.setVisibility(View.VISIBLE);
                    oppWonVsLossIllus.setVisibility(View.GONE);
                    oppWonVsLossChart.setLicenceKey(licenceKey);

                    com.anychart.APIlib.getInstance().setActiveAnyChartView(oppWonVsLossChart);

                    com.anychart.charts.Cartesian multiColumn = com.anychart.AnyChart.vertical();
                    multiColumn.animation(true);
                    multiColumn.title(false);

                    List<com.anychart.chart.common.dataentry.DataEntry> data = new ArrayList<>();
                    for (int i = 0; i < wonVsLostOpportunityResponse.getClosedOpportunities().size(); i++) {
                        String dayName = wonVsLostOpportunityResponse.getClosedOpportunities().get(i).getDate();
                        Integer wonCount = wonVsLostOpportunityResponse.getClosedOpportunities().get(i).getClosedWon();
                        Integer lossCount = wonVsLostOpportunityResponse.getClosedOpportunities().get(i).getClosedLoss();
                        Integer wonValue = wonVsLostOpportunityResponse.getClosedOpportunities().get(i).getClosedWonValue();
                        Integer lossValue = wonVsLostOpportunityResponse.getClosedOpportunities().get(i).getClosedLossValue();
                        // Row fields map as value = won count, value2 = won amount, value3 = loss
                        // count, value4 = loss amount. Only the two counts are plotted.
                        data.add(new CustomDataEntry(dayName, wonCount, wonValue, lossCount, lossValue));
                    }

                    // create a set of data
                    com.anychart.data.Set set = com.anychart.data.Set.instantiate();
                    set.data(data);

                    // map the data
                    com.anychart.data.Mapping series1Mapping = set.mapAs("{ x: 'x', value: 'value' }");
                    // Series 2 reads value3, the loss count, so the two bar series plot counts on
                    // one y axis.
                    com.anychart.data.Mapping series2Mapping = set.mapAs("{ x: 'x', value: 'value3' }");

                    // create a series to visualize the data
                    com.anychart.core.cartesian.series.Bar series1 = multiColumn.bar(series1Mapping);
                    series1.name("Closed Won");
                    series1.labels().format("{%Value}");
                    // Series order sets the point order in the union tooltip: points[0] is Closed
                    // Won and points[1] is Closed Loss. Adding a series before these would shift
                    // the tooltip text.
                    com.anychart.core.cartesian.series.Bar series2 = multiColumn.bar(series2Mapping);
                    series2.name("Closed Loss");
                    series2.labels().format("{%Value}");

                    multiColumn.yScale().minimum(0d);
                    multiColumn.labels(false);
                    multiColumn.credits().enabled(false);

                    Tooltip tooltip = multiColumn.tooltip();
                    tooltip.displayMode(TooltipDisplayMode.UNION);
                    tooltip.positionMode(TooltipPositionMode.POINT);
                    tooltip.unionFormat("function() {\n      return 'Closed Won: ' + this.points[0].value +\n        '\\n' + 'Closed Loss: ' + this.points[1].value;\n    }");

                    multiColumn.legend().enabled(true);
                    multiColumn.legend().fontSize(13d);
                    multiColumn.legend().padding(0d, 0d, 20d, 0d);
                    multiColumn.interactivity().hoverMode(com.anychart.enums.HoverMode.BY_X);
                    multiColumn.xAxis(true);
                    multiColumn.yAxis(true);
                    multiColumn.yAxis(0).labels().format("{%Value}");

                    // initiate drawing the chart
                    oppWonVsLossChart.setChart(multiColumn);
                } else {
                    oppWonVsLossIllus.setVisibility(View.VISIBLE);
                    oppWonVsLossChart.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Draws grouped bars per date for the committed, best-case and pipeline forecast amounts, with
     * the y axis scaled to one shared unit. An unsuccessful response shows the illustration.
     */
    public void getForecastReport() {
        forecastReportAPICall.enqueue(new Callback<ClosedOpportunitiesResponse>() {


            @Override
            public void onResponse(Call<ClosedOpportunitiesResponse> call, Response<ClosedOpportunitiesResponse> response) {

                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse res) {
                        hideProgress();
                        if (res != null && res.isSuccess()) {
                            forecastReportAPICall = forecastReportAPICall.clone();
                            getForecastReport();
                        } else {

                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                })) {
                    return;
                }
                hideProgress();
                ClosedOpportunitiesResponse forecastReportResponse = response.body();

                if (forecastReportResponse != null && forecastReportResponse.isSuccess() && forecastReportResponse.getClosedOpportunities() != null) {
                    forecastReportChart.setVisibility(View.VISIBLE);
                    forecastReportIllus.setVisibility(View.GONE);
                    forecastReportChart.setLicenceKey(licenceKey);
                    com.anychart.APIlib.getInstance().setActiveAnyChartView(forecastReportChart);


                    com.anychart.charts.Cartesian multiColumn = com.anychart.AnyChart.vertical();
                    multiColumn.animation(true);
                    multiColumn.title(false);

                    List<com.anychart.chart.common.dataentry.DataEntry> data = new ArrayList<>();
                    // Unlike the single-series charts, the unit here never moves down once a
                    // higher tier is chosen, because the M, K and unit branches each require the
                    // current multiplier to be no higher than their own.
                    int forecastLabelFormatMultiplier = 0;
                    String forecastLabelSuffix = "";
                    long committedAmt = 0;
                    long pipelineAmt = 0;
                    long bestCaseAmt = 0;

                    for (int i = 0; i < forecastReportResponse.getClosedOpportunities().size(); i++) {
                        String dayName = forecastReportResponse.getClosedOpportunities().get(i).getDate();
                        Long committedAmount = forecastReportResponse.getClosedOpportunities().get(i).getForeCastCommitedAmount();
                        Long pipelineAmount = forecastReportResponse.getClosedOpportunities().get(i).getForeCastPipeLineAmount();
                        Long bestCaseAmount = forecastReportResponse.getClosedOpportunities().get(i).getForeCastBestCaseAmount();

                        // Row fields map as value = committed, value2 = best case, value3 =
                        // pipeline, with the fourth slot null. The series below follow that order.
                        data.add(new CustomDataEntry(dayName, committedAmount, bestCaseAmount, pipelineAmount, null));
                        // When any of the three amounts sets a new high in a tier no lower than
                        // the current unit, all three trackers take that row's values. For
                        // example, a row with committed
                        // 2,000,000 selects "M" and multiplier 1,000,000.
                        if (committedAmount > 999999999 && committedAmount > committedAmt ||
                                pipelineAmount > 999999999 && pipelineAmount > pipelineAmt ||
                                bestCaseAmount > 999999999 && bestCaseAmount > bestCaseAmt) {
                            committedAmt = committedAmount;
                            pipelineAmt = pipelineAmount;
                            bestCaseAmt = bestCaseAmount;
                            forecastLabelFormatMultiplier = 1000000000;
                            forecastLabelSuffix = "B";

                        } else if (forecastLabelFormatMultiplier <= 1000000 && (committedAmount > 999999 && committedAmount > committedAmt ||
                                pipelineAmount > 999999 && pipelineAmount > pipelineAmt ||
                                bestCaseAmount > 999999 && bestCaseAmount > bestCaseAmt)) {

                            // The guard keeps the unit from dropping. For example, after a row
                            // with committed 5,000,000 selects "M", a later row with committed
                            // 8,000 fails this branch and the K branch, since 1,000,000 is above
                            // 1000, so the unit stays "M".
                            committedAmt = committedAmount;
                            pipelineAmt = pipelineAmount;
                            bestCaseAmt = bestCaseAmount;
                            forecastLabelFormatMultiplier = 1000000;
                            forecastLabelSuffix = "M";
                        } else if (forecastLabelFormatMultiplier <= 1000 && (committedAmount > 999 && committedAmount > committedAmt ||
                                pipelineAmount > 999 && pipelineAmount > pipelineAmt ||
                                bestCaseAmount > 999 && bestCaseAmount > bestCaseAmt)) {

                            // Reached only while the multiplier is still 0, 1 or 1000. A row with
                            // any amount above 999 that beats its tracker selects "K".
                            committedAmt = committedAmount;
                            pipelineAmt = pipelineAmount;
                            bestCaseAmt = bestCaseAmount;
                            forecastLabelFormatMultiplier = 1000;

                            forecastLabelSuffix = "K";
                        } else if (forecastLabelFormatMultiplier <= 1 && (committedAmount > committedAmt ||
                                pipelineAmount > pipelineAmt ||
                                bestCaseAmount > bestCaseAmt)) {

                            // Reached only while the multiplier is 0 or 1; any amount above its
                            // tracker sets the multiplier to 1 and leaves the suffix unchanged.
                            committedAmt = committedAmount;
                            pipelineAmt = pipelineAmount;
                            bestCaseAmt = bestCaseAmount;
                            forecastLabelFormatMultiplier = 1;
                        }
                    }

                    // create a set of data
                    com.anychart.data.Set set = com.anychart.data.Set.instantiate();
                    set.data(data);
                    // map the data
                    com.anychart.data.Mapping series1Mapping = set.mapAs("{ x: 'x', value: 'value' }");

                    // series2 reads value2 (best case) and series3 reads value3 (pipeline),
                    // matching the order of the CustomDataEntry arguments.
                    com.anychart.data.Mapping series2Mapping = set.mapAs("{ x: 'x', value: 'value2' }");
                    com.anychart.data.Mapping series3Mapping = set.mapAs("{ x: 'x', value: 'value3' }");

                    // create a series to visualize the data
                    com.anychart.core.cartesian.series.Bar series1 = multiColumn.bar(series1Mapping);
                    series1.name("Committed Amount");
                    series1.labels().format("{%Value}");
                    com.anychart.core.cartesian.series.Bar series2 = multiColumn.bar(series2Mapping);
                    series2.name("Best Case Amount");
                    series2.labels().format("{%Value2}");
                    com.anychart.core.cartesian.series.Bar series3 = multiColumn.bar(series3Mapping);
                    series3.name("Pipeline");
                    series3.labels().format("{%Value3}");
                    multiColumn.credits().enabled(false);
                    multiColumn.yScale().minimum(0d);
                    multiColumn.labels(false);
                    Tooltip tooltip = multiColumn.tooltip();
                    tooltip.displayMode(TooltipDisplayMode.UNION);
                    tooltip.positionMode(TooltipPositionMode.POINT);
                    // The union tooltip reads points[0], [1] and [2] in series order: committed,
                    // best case, pipeline. It shows the raw amounts, not the scaled unit used on
                    // the axis.
                    tooltip.unionFormat("function() {\n      return 'Committed Amount: ₹' + this.points[0].value +\n        '\\n' + 'Best Case Amount: ₹' + this.points[1].value +\n       '\\n' + 'Pipeline: ₹' + this.points[2].value;\n    }");
                    multiColumn.legend().enabled(true);
                    multiColumn.legend().fontSize(13d);
                    multiColumn.legend().padding(0d, 0d, 20d, 0d);
                    multiColumn.interactivity().hoverMode(com.anychart.enums.HoverMode.BY_X);
                    multiColumn.xAxis(true);
                    multiColumn.yAxis(true);
                    // Only the y axis uses the scale chosen in the loop.
                    multiColumn.yAxis(0).labels().format("₹" + "{%Value}{scale:(" + forecastLabelFormatMultiplier + ")(1)|(" + forecastLabelSuffix + ")}");

                    // initiate drawing the chart
                    forecastReportChart.setChart(multiColumn);
                } else {
                    forecastReportIllus.setVisibility(View.VISIBLE);
                    forecastReportChart.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<ClosedOpportunitiesResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Builds and shows the task dialog. The name label and all view references must be loaded
     * before setupActivityTasksTab, whose listeners and fetch callback write to the count labels
     * and empty-message views.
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
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        activityTaskDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activityTaskDialog.show();
        // Called after show(), so the first task fetch starts once the dialog is on screen.
        setupActivityTasksTab();

        viewAllTasksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved status id lets the home screen open on the tab the user was viewing.
                // The dialog closes, HomeActivity starts with the dashboard flag, and the host
                // activity finishes.
                PreferenceUtils.saveSelectedStatusId(selectedPopupTab);
                activityTaskDialog.dismiss();
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra(HomeActivity.BUNDLE_KEY_IS_FROM_DASHBOARD, true);
                startActivity(intent);
                Objects.requireNonNull(getActivity()).finish();
            }
        });
        // Closing only dismisses the dialog. The static flag is already set, so the dialog is not
        // shown again.
        activityTasksPopupCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityTaskDialog.dismiss();
            }
        });
    }
}
