/*
 * Loads the marketing dashboard from nine report requests and draws each result as an AnyChart
 * chart, a set of stat counters or a list of the top ten marketing executives. On every resume it
 * reads the user, team and time filters from preferences, builds one Retrofit call per report,
 * stores each in its field and enqueues them all at once, so their callbacks can arrive in any
 * order. Each callback first hands its response code to RefreshTokenUtils; when that takes over, a
 * successful refresh rebuilds and re-enqueues only that one call. Otherwise the callback either
 * fills its chart or shows the illustration that stands in for it. onDestroy cancels whatever call
 * each field holds at that moment.
 */
package com.beldalix.salezshark.features.dashboard.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.google.gson.internal.LinkedTreeMap;
import com.beldalix.salezshark.app.AppApplication;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseFragment;
import com.beldalix.salezshark.features.base.BaseRecyclerViewAdapter;
import com.beldalix.salezshark.features.dashboard.activity.Updateable;
import com.beldalix.salezshark.features.dashboard.adapter.marketing.TopTenMarketingExecutiveAdapter;
import com.beldalix.salezshark.features.dashboard.model.MarketingDashboardModel;
import com.beldalix.salezshark.features.dashboard.model.MarketingDataListModel;
import com.beldalix.salezshark.features.shared.activity.UserDetailActivity;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.dashboard.ConvertedLeadMarketingDBResponse;
import com.beldalix.salezshark.network.response.dashboard.MarketingDashboardResponse;
import com.beldalix.salezshark.network.response.dashboard.MarketingLeadStatusResponse;
import com.beldalix.salezshark.network.response.dashboard.MarketingStatsDashboardResponse;
import com.beldalix.salezshark.network.response.dashboard.TopTenMarketingExecutivesResponse;
import com.beldalix.salezshark.network.retrofit.DashboardWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements Updateable, whose update method re-runs view lookup and adapter setup but starts no
 * requests.
 */
public class MarketingDashboardFragment extends BaseFragment implements Updateable {

    /**
     * Passed to setLicenceKey on each AnyChartView right before a chart is built for it.
     */
    private String licenceKey = "YOUR_ANYCHART_LICENCE_KEY";

    /**
     * The three filters are read from PreferenceUtils in onResume and sent with every report
     * request. Retry listeners read these fields again when they run, so a retry uses the values
     * current at that time, not those of the first attempt.
     */
    private int userFilter;
    private int teamFilter;
    private String timeFilter;

    /**
     * Each field holds the latest Retrofit call for one report. The retry path replaces it, and
     * onDestroy cancels only the call held here, so it must always point at the call most recently
     * enqueued.
     */
    retrofit2.Call<MarketingDashboardResponse> allLeadsByIndustryAPICall, allLeadsBySourceAPICall, allOpportunitiesBySourceAPICall;
    retrofit2.Call<MarketingLeadStatusResponse> allLeadsByStatusAPICall;
    retrofit2.Call<ConvertedLeadMarketingDBResponse> convertedLeadsReportAPICall, leadConversionRateReportAPICall, leadsByCampaignReportAPICall;
    retrofit2.Call<MarketingStatsDashboardResponse> statisticsReportAPICall;
    retrofit2.Call<TopTenMarketingExecutivesResponse> topTenMarketingExecutivesReportAPICall;

    /**
     * Counters filled by the statistics report. They stay at their layout text until a successful
     * response arrives.
     */
    public TypefaceTextView statsAllNewLeadCount, campaignSentCount, leadGeneratedThroughCampaignCount;

    /**
     * Each chart view is paired with an illustration ImageView below it. The report callbacks
     * always set one of the pair VISIBLE and the other GONE, so exactly one of them shows after a
     * response.
     */
    AnyChartView leadBySourceChart, leadByStatusChart, oppBySourceChart, leadByIndustryChart, leadsByCampaignChart, convertedLeadsReportChart, leadConvertedRateReportChart;

    /**
     * Placeholders shown instead of a chart when a report comes back empty or unsuccessful.
     */
    private ImageView leadBySourceIllus, leadByStatusIllus, oppBySourceIllus, leadByIndustryIllus, convertedLeadsIllus, leadConversionRateIllus, leadByCampaignIllus;
    /**
     * Visible while the top-ten request is pending. Every outcome of that request except a token
     * refresh hides it again.
     */
    public ProgressBar progressBarTopTenMarketingExecutive;
    public RecyclerView topTenMarketingExecutiveRV;
    private ImageView topTenMarketingExecutiveIllus;
    /**
     * Created in init and filled by replaceAll when the top-ten report arrives. Clicks on its rows
     * open the user detail screen.
     */
    private TopTenMarketingExecutiveAdapter topTenMarketingExecutiveAdapter;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay and
     * must not take parameters.
     */
    public MarketingDashboardFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the inflated dashboard layout. The views inside it are looked up later in init, not
     * here.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would add it twice.
        View v = inflater.inflate(R.layout.fragment_dashboard_marketing, container, false);
        ButterKnife.bind(this, v);

        return v;
    }

    /**
     * init runs here and not in onCreateView, because init calls getView(), which is only non-null
     * once onCreateView has returned.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }


    /**
     * Looks up every counter, chart and illustration view and sets up the top-ten list with a
     * fresh adapter. It must run before callAllApi, since every callback writes to these fields.
     * Running it again, as update does, replaces the adapter with a new empty one.
     */
    private void init() {

        // These lookups search the host activity's view hierarchy, not only this fragment's view.
        // Objects.requireNonNull throws a NullPointerException if the fragment is not attached to
        // an activity.
        statsAllNewLeadCount = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_stats_all_new_leads_count);
        campaignSentCount = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_stats_campaign_sent);
        leadGeneratedThroughCampaignCount = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.tv_stats_lead_generated_through_campaign);

        // The seven chart views. Each generate method later makes one of them the active AnyChart
        // view before building its chart.
        leadBySourceChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.lead_by_source_chart);
        leadByStatusChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.lead_by_status_chart);
        oppBySourceChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.opportunity_by_source_chart);
        leadByIndustryChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.lead_by_industry_chart);
        convertedLeadsReportChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.converted_lead_chart);
        leadConvertedRateReportChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.lead_conversion_rate_chart);
        leadsByCampaignChart = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.lead_by_campaign_chart);


        // Each illustration is looked up by its own id. The callbacks toggle these against the
        // matching chart views.
        leadBySourceIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.lead_by_source_illus);
        leadByStatusIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.lead_by_status_illus);
        oppBySourceIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.opp_by_source_illus);
        leadByIndustryIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.lead_by_industry_illus);
        convertedLeadsIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.convert_leads_illus);
        leadConversionRateIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.lead_conversion_rate_illus);
        leadByCampaignIllus = ButterKnife.findById(Objects.requireNonNull(getActivity()), R.id.lead_by_campaign_illus);

        // Unlike the views above, the top-ten views are looked up inside this fragment's own view.
        progressBarTopTenMarketingExecutive = ButterKnife.findById(Objects.requireNonNull(getView()), R.id.pb_loading_top_ten_marketing_executives);
        topTenMarketingExecutiveIllus = ButterKnife.findById(getView(), R.id.top_ten_marketing_executives_illus);
        topTenMarketingExecutiveRV = ButterKnife.findById(getView(), R.id.rv_db_top_ten_marketing_executives);
        // A vertical LinearLayoutManager makes the executives a single scrolling column.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        topTenMarketingExecutiveRV.setLayoutManager(layoutManager);
        // The adapter is attached at once, while still empty, so the RecyclerView has one before
        // any data arrives. The top-ten callback later fills this same instance.
        topTenMarketingExecutiveAdapter = new TopTenMarketingExecutiveAdapter(getContext());
        topTenMarketingExecutiveRV.setAdapter(topTenMarketingExecutiveAdapter);
    }


    /**
     * Every return to the fragment refetches all reports, so filter changes made on another screen
     * take effect on the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The filters are captured before callAllApi, which passes these fields into every request
        // it builds.
        userFilter = PreferenceUtils.getFilterUserId();
        teamFilter = PreferenceUtils.getTeamId();
        timeFilter = PreferenceUtils.getTimeId();
        // Nothing prevents a second onResume from enqueuing a new set of nine calls. Each field
        // then holds only the newest call of its set.
        callAllApi();
    }

    /**
     * All nine call fields are assigned before any report method runs, because each get*Report
     * method reads its own field. The retry from the token listener stores a new call there first.
     */
    private void callAllApi() {

        // Each call gets its own service from RequestController.createService with the same two
        // boolean options. The second argument names the module: "Leads" for the first seven
        // reports and "Campaigns" for the last two.
        statisticsReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getStatisticsReport(userFilter, "Leads", timeFilter, teamFilter);
        allLeadsBySourceAPICall = RequestController.createService(DashboardWebServices.class, true, true).getAllLeadsBySource(userFilter, "Leads", timeFilter, teamFilter);
        allLeadsByStatusAPICall = RequestController.createService(DashboardWebServices.class, true, true).getAllLeadsByStatus(userFilter, "Leads", timeFilter, teamFilter);
        allOpportunitiesBySourceAPICall = RequestController.createService(DashboardWebServices.class, true, true).getAllOpportunitiesBySource(userFilter, "Leads", timeFilter, teamFilter);
        allLeadsByIndustryAPICall = RequestController.createService(DashboardWebServices.class, true, true).getAllLeadsByIndustry(userFilter, "Leads", timeFilter, teamFilter);
        convertedLeadsReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getConvertedLeadsReport(userFilter, "Leads", timeFilter, teamFilter);
        leadConversionRateReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getLeadConversionRateReport(userFilter, "Leads", timeFilter, teamFilter);
        // Leads by campaign and the top-ten list are requested for the "Campaigns" module rather
        // than "Leads".
        leadsByCampaignReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getLeadsByCampaignReport(userFilter, "Campaigns", timeFilter, teamFilter);
        topTenMarketingExecutivesReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getTopTenMarketingExecutivesReport(userFilter, "Campaigns", timeFilter, teamFilter);

        // The nine calls are enqueued one after another without waiting for each other. Their
        // callbacks update separate views, so the order in which they finish does not matter.
        getStatisticsReport();
        getAllLeadsBySource();
        getAllLeadsByStatus();
        getAllOpportunitiesBySource();
        getAllLeadsByIndustry();
        getConvertedLeadsReport();
        getLeadConversionRateReport();
        getLeadsByCampaignReport();
        getTopTenMarketingExecutivesReport();


    }

    /**
     * Uses to get stats report.
     */
    private void getStatisticsReport() {
        statisticsReportAPICall.enqueue(new retrofit2.Callback<MarketingStatsDashboardResponse>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(@NonNull retrofit2.Call<MarketingStatsDashboardResponse> call, @NonNull Response<MarketingStatsDashboardResponse> response) {
                // When refreshToken returns true, the response is not read here and the listener
                // decides what happens. If the refresh succeeds, it runs this same method again,
                // with a new call in the same field. If it fails, it opens sign-in with the activities
                // above cleared and shows error_someone_logged. The getBaseActivity() check covers
                // a fragment that is no longer attached. All the other report methods follow this
                // same pattern.
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            // A Retrofit Call can be executed only once, so the retry builds a new
                            // call with the current filters and stores it in the field before the
                            // method enqueues it again.
                            statisticsReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getStatisticsReport(userFilter, "Leads", timeFilter, teamFilter);
                            getStatisticsReport();
                        } else {
                            // Whether or not an activity is attached, the toast is still shown.
                            // Only the sign-in launch depends on getBaseActivity().
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                }))
                    return;

                // The body is null for responses the converter could not turn into this type, such
                // as most error responses. That case falls through to the toast below.
                MarketingStatsDashboardResponse statsResponse = response.body();

                // The counters are only written when the body reports success and carries data.
                // Otherwise they keep their earlier values.
                if (statsResponse != null && statsResponse.isSuccess() && statsResponse.getData() != null) {

                    statsAllNewLeadCount.setText(statsResponse.getData().getLeadCount().toString());
                    leadGeneratedThroughCampaignCount.setText(statsResponse.getData().getLeadCountViaCampaign().toString());
                    campaignSentCount.setText(statsResponse.getData().getCampaignCount().toString());

                } else {
                    // Prefers the server's own message when it is non-empty. For example, a null
                    // body or an empty message falls back to error_network_request, read through
                    // the application instance so it does not depend on this fragment's context.
                    showToast(statsResponse != null && !TextUtils.isEmpty(statsResponse.getMessage())
                            ? statsResponse.getMessage()
                            : AppApplication.getInstance().getString(R.string.error_network_request));
                }
            }

            // A network or parsing failure only calls hideProgress. The counters keep whatever
            // they showed before, and no toast appears.
            @Override
            public void onFailure(@NonNull retrofit2.Call<MarketingStatsDashboardResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Uses to get all report by source.
     */
    private void getAllLeadsBySource() {
        allLeadsBySourceAPICall.enqueue(new retrofit2.Callback<MarketingDashboardResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<MarketingDashboardResponse> call, @NonNull Response<MarketingDashboardResponse> response) {
                // The token and retry handling matches getStatisticsReport; on retry this source
                // report is rebuilt with the same "Leads" module and current filters.
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            allLeadsBySourceAPICall = RequestController.createService(DashboardWebServices.class, true, true).getAllLeadsBySource(userFilter, "Leads", timeFilter, teamFilter);
                            getAllLeadsBySource();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                }))
                    return;

                // Unlike the statistics report, a failed or empty body here shows no toast; it
                // only switches to the illustration.
                MarketingDashboardResponse marketingDashboardResponse = response.body();

                // The chart is drawn only for a non-empty list. A null list, an empty list or an
                // unsuccessful flag all show the illustration instead, so the pie builder never
                // gets zero entries from this path.
                if (marketingDashboardResponse != null && marketingDashboardResponse.isSuccess() && marketingDashboardResponse.getDataList() != null && marketingDashboardResponse.getDataList().size() > 0) {
                    leadBySourceChart.setVisibility(View.VISIBLE);
                    leadBySourceIllus.setVisibility(View.GONE);
                    generateLeadBySourceChart(marketingDashboardResponse.getDataList());
                } else {
                    leadBySourceIllus.setVisibility(View.VISIBLE);
                    leadBySourceChart.setVisibility(View.GONE);
                }
            }

            // On failure the chart/illustration pair is left as it was, which after a first load
            // is usually the layout's default visibility.
            @Override
            public void onFailure(@NonNull retrofit2.Call<MarketingDashboardResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }


    /**
     * Uses to get all report by status.
     */
    private void getAllLeadsByStatus() {
        allLeadsByStatusAPICall.enqueue(new retrofit2.Callback<MarketingLeadStatusResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<MarketingLeadStatusResponse> call, @NonNull Response<MarketingLeadStatusResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            allLeadsByStatusAPICall = RequestController.createService(DashboardWebServices.class, true, true).getAllLeadsByStatus(userFilter, "Leads", timeFilter, teamFilter);
                            getAllLeadsByStatus();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                }))
                    return;

                MarketingLeadStatusResponse marketingLeadStatusResponse = response.body();

                // A successful response with data can still mean nothing to show: the server's
                // message is compared exactly, including the trailing period, with "No Record
                // Found.", and a match shows the illustration. Any other wording, even of the same
                // meaning, would go on to draw the chart.
                if (marketingLeadStatusResponse != null && marketingLeadStatusResponse.isSuccess() && marketingLeadStatusResponse.getData() != null && !marketingLeadStatusResponse.getMessage().equals("No Record Found.")) {
                    leadByStatusChart.setVisibility(View.VISIBLE);
                    leadByStatusIllus.setVisibility(View.GONE);
                    generateLeadByStatusChart(marketingLeadStatusResponse.getData());
                } else {
                    leadByStatusIllus.setVisibility(View.VISIBLE);
                    leadByStatusChart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<MarketingLeadStatusResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Uses to get all Opportunities report by source.
     */
    private void getAllOpportunitiesBySource() {
        allOpportunitiesBySourceAPICall.enqueue(new retrofit2.Callback<MarketingDashboardResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<MarketingDashboardResponse> call, @NonNull Response<MarketingDashboardResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            allOpportunitiesBySourceAPICall = RequestController.createService(DashboardWebServices.class, true, true).getAllOpportunitiesBySource(userFilter, "Leads", timeFilter, teamFilter);
                            getAllOpportunitiesBySource();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                }))
                    return;

                // The same list response type as leads by source, but the pie is built from the
                // opportunity source and opportunity count fields.
                MarketingDashboardResponse marketingDashboardResponse = response.body();

                // The same emptiness rule as leads by source: the chart is drawn only for a
                // non-empty list.
                if (marketingDashboardResponse != null && marketingDashboardResponse.isSuccess() && marketingDashboardResponse.getDataList() != null && marketingDashboardResponse.getDataList().size() > 0) {
                    oppBySourceChart.setVisibility(View.VISIBLE);
                    oppBySourceIllus.setVisibility(View.GONE);
                    generateOpportunityBySourceChart(marketingDashboardResponse.getDataList());
                } else {
                    oppBySourceIllus.setVisibility(View.VISIBLE);
                    oppBySourceChart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<MarketingDashboardResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Uses to get all report by industry.
     */
    private void getAllLeadsByIndustry() {
        allLeadsByIndustryAPICall.enqueue(new retrofit2.Callback<MarketingDashboardResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<MarketingDashboardResponse> call, @NonNull Response<MarketingDashboardResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            allLeadsByIndustryAPICall = RequestController.createService(DashboardWebServices.class, true, true).getAllLeadsByIndustry(userFilter, "Leads", timeFilter, teamFilter);
                            getAllLeadsByIndustry();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                }))
                    return;

                MarketingDashboardResponse marketingDashboardResponse = response.body();

                // The industry report uses the same non-empty list rule. Its pie builder reads the
                // industry name for each slice.
                if (marketingDashboardResponse != null && marketingDashboardResponse.isSuccess() && marketingDashboardResponse.getDataList() != null && marketingDashboardResponse.getDataList().size() > 0) {
                    leadByIndustryChart.setVisibility(View.VISIBLE);
                    leadByIndustryIllus.setVisibility(View.GONE);
                    generateLeadByIndustryChart(marketingDashboardResponse.getDataList());
                } else {
                    leadByIndustryIllus.setVisibility(View.VISIBLE);
                    leadByIndustryChart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<MarketingDashboardResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Uses to get converted leads report.
     */
    private void getConvertedLeadsReport() {
        convertedLeadsReportAPICall.enqueue(new retrofit2.Callback<ConvertedLeadMarketingDBResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<ConvertedLeadMarketingDBResponse> call, @NonNull Response<ConvertedLeadMarketingDBResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            convertedLeadsReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getConvertedLeadsReport(userFilter, "Leads", timeFilter, teamFilter);
                            getConvertedLeadsReport();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                }))
                    return;

                ConvertedLeadMarketingDBResponse convertedLeadMarketingDBResponse = response.body();

                // Like the status report, the exact message "No Record Found." counts as empty
                // even when the body reports success and has data.
                if (convertedLeadMarketingDBResponse != null && convertedLeadMarketingDBResponse.isSuccess() && convertedLeadMarketingDBResponse.getData() != null && !convertedLeadMarketingDBResponse.getMessage().equals("No Record Found.")) {
                    convertedLeadsIllus.setVisibility(View.GONE);
                    convertedLeadsReportChart.setVisibility(View.VISIBLE);
                    generateConvertedLeadsReportChart(convertedLeadMarketingDBResponse.getData());
                } else {
                    convertedLeadsIllus.setVisibility(View.VISIBLE);
                    convertedLeadsReportChart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<ConvertedLeadMarketingDBResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }


    /**
     * Uses to get lead conversion rate report.
     */
    private void getLeadConversionRateReport() {
        leadConversionRateReportAPICall.enqueue(new retrofit2.Callback<ConvertedLeadMarketingDBResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<ConvertedLeadMarketingDBResponse> call, @NonNull Response<ConvertedLeadMarketingDBResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            leadConversionRateReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getLeadConversionRateReport(userFilter, "Leads", timeFilter, teamFilter);
                            getLeadConversionRateReport();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                }))
                    return;

                ConvertedLeadMarketingDBResponse conversionRateResponse = response.body();

                // Uses the same response type and the same "No Record Found." check as the
                // converted leads report, but draws only the lead-created counts.
                if (conversionRateResponse != null && conversionRateResponse.isSuccess() && conversionRateResponse.getData() != null && !conversionRateResponse.getMessage().equals("No Record Found.")) {
                    leadConversionRateIllus.setVisibility(View.GONE);
                    leadConvertedRateReportChart.setVisibility(View.VISIBLE);
                    generateLeadConversionRateReportChart(conversionRateResponse.getData());
                } else {
                    leadConversionRateIllus.setVisibility(View.VISIBLE);
                    leadConvertedRateReportChart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<ConvertedLeadMarketingDBResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Uses to get leads by campaign report.
     */
    private void getLeadsByCampaignReport() {
        leadsByCampaignReportAPICall.enqueue(new retrofit2.Callback<ConvertedLeadMarketingDBResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<ConvertedLeadMarketingDBResponse> call, @NonNull Response<ConvertedLeadMarketingDBResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            leadsByCampaignReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getLeadsByCampaignReport(userFilter, "Campaigns", timeFilter, teamFilter);
                            getLeadsByCampaignReport();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                }))
                    return;

                ConvertedLeadMarketingDBResponse leadsByCampaignDBResponse = response.body();

                // Here there is no message check, so any successful response with a non-null data
                // map draws the pie. An empty map gives a pie with no slices and a centre label of
                // Total: 0.
                if (leadsByCampaignDBResponse != null && leadsByCampaignDBResponse.isSuccess() && leadsByCampaignDBResponse.getData() != null) {
                    leadByCampaignIllus.setVisibility(View.GONE);
                    leadsByCampaignChart.setVisibility(View.VISIBLE);
                    generateLeadsByCampaignReportChart(leadsByCampaignDBResponse.getData());
                } else {
                    leadByCampaignIllus.setVisibility(View.VISIBLE);
                    leadsByCampaignChart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<ConvertedLeadMarketingDBResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Builds a donut chart with one slice per lead source and the sum of all counts in its centre
     * label. For example, counts 5, 3 and 2 give three slices and the label Total: 10.
     */
    private void generateLeadBySourceChart(ArrayList<MarketingDashboardModel> list) {
        leadBySourceChart.setLicenceKey(licenceKey);
        // With several AnyChartViews on one screen, the active view must be set before AnyChart
        // factory methods run, so the chart built next attaches to this view and not one of the
        // other six.
        com.anychart.APIlib.getInstance().setActiveAnyChartView(leadBySourceChart);

        com.anychart.charts.Pie pie = com.anychart.AnyChart.pie();

        List<com.anychart.chart.common.dataentry.DataEntry> data = new ArrayList<>();

        // total is summed in the same loop that builds the entries, so the centre label always
        // agrees with the slices.
        int arraySize, total = 0;
        arraySize = list.size();

        for (int i = 0; i < arraySize; i++) {
            data.add(new com.anychart.chart.common.dataentry.ValueDataEntry(list.get(i).getLeadSource(), list.get(i).getLeadCount()));
            total = total + list.get(i).getLeadCount();
        }

        pie.data(data);
        pie.credits().enabled(false);
        pie.title(false);
        pie.labels().position("outside");
        pie.legend().enabled(false);
        // An inner radius of 40 leaves a hole in the pie where the Total label sits.
        pie.innerRadius(40);
        pie.animation(true);
        // Label index 0 is drawn over the chart. HTML is enabled so the span's size, colour and
        // weight take effect.
        com.anychart.core.ui.Label label = pie.label(0);
        label.text("<span style=\"font-size: 20; color: #000; font-weight: bold;\">Total: " + total + "</span>");
        label.useHtml(true);
        label.hAlign(com.anychart.graphics.vector.text.HAlign.CENTER);


        // Asks for label index 0 again, so the anchor and padding are applied to the same index as
        // the Total text.
        com.anychart.core.ui.Label label2 = pie.label(0);
        label2.anchor(com.anychart.enums.Anchor.AUTO);
        label2.padding(14, 0, 0, 14);

        leadBySourceChart.setChart(pie);
    }

    /**
     * The whole body runs only when com.anychart.AnyChart.bar() returns non-null; it is called once for
     * the check and again for use. Otherwise the chart view is left as it was.
     */
    private void generateLeadByStatusChart(MarketingDataListModel marketingDataListModel) {
        leadByStatusChart.setLicenceKey(licenceKey);
        com.anychart.APIlib.getInstance().setActiveAnyChartView(leadByStatusChart);
        if (com.anychart.AnyChart.bar() != null) {
            com.anychart.charts.Cartesian barChart = com.anychart.AnyChart.bar();
            barChart.animation(true);
            barChart.title(false);
            // VALUE stack mode stacks the six status columns of each group on top of one another,
            // so a column's height is the group's total across statuses.
            barChart.yScale().stackMode(ScaleStackMode.VALUE);
            // Labels of a second y axis, index 1, show the plain value with 5 units of left
            // padding.
            com.anychart.core.ui.LabelsFactory emptyBarLabel = barChart.yAxis(1d).labels();
            emptyBarLabel.padding(0d, 0d, 0d, 5d);
            emptyBarLabel.format("{%Value}");
            // The x labels are group names and are rotated by -80 degrees so long names do not
            // overlap.
            barChart.xAxis(0).labels().rotation(-80);
            barChart.legend().enabled(true);
            barChart.credits().enabled(false);

            List<com.anychart.chart.common.dataentry.DataEntry> data = new ArrayList<>();

            // Each key of the data map is a group that becomes one stacked column. The cast to
            // Gson's LinkedTreeMap only serves to reach its key set, whose order follows the order
            // of the parsed JSON.
            for (int i = 0; i < marketingDataListModel.getDataMap().keySet().size(); i++) {
                // The key is looked up again by position on each pass, and the list for that group
                // is fetched with it.
                String groupName = ((LinkedTreeMap) marketingDataListModel.getDataMap()).keySet().toArray()[i].toString();
                ArrayList<Map<String, MarketingDashboardModel>> subListStatusData = marketingDataListModel.getDataMap().get(groupName);
                // Each status count starts at 0, so a status missing from the group adds nothing
                // to the stack. If a status appears twice in one group, the later entry overwrites
                // the earlier one.
                Integer open = 0, contacted = 0, documents = 0, qualified = 0, unqualified = 0, converted = 0;

                for (int j = 0; j < subListStatusData.size(); j++) {
                    // The key set prints as "[status]"; strip the brackets
                    String s = subListStatusData.get(j).keySet().toString();
                    String status = s.substring(1, s.length() - 1);
                    // Only these six exact status names are counted. Any other name, or a map with
                    // more than one key (whose key set prints as "[a, b]"), matches no case and is
                    // skipped.
                    switch (status) {
                        case "Open Lead":
                            open = subListStatusData.get(j).values().iterator().next().getLeadCount();
                            break;
                        case "Contacted":
                            contacted = subListStatusData.get(j).values().iterator().next().getLeadCount();
                            break;
                        case "Documents Uploaded":
                            documents = subListStatusData.get(j).values().iterator().next().getLeadCount();
                            break;
                        case "Qualified Lead":
                            qualified = subListStatusData.get(j).values().iterator().next().getLeadCount();
                            break;
                        case "Un Qualified":
                            unqualified = subListStatusData.get(j).values().iterator().next().getLeadCount();
                            break;
                        case "Converted":
                            converted = subListStatusData.get(j).values().iterator().next().getLeadCount();
                            break;
                    }
                }
                // One row per group, with value through value6 in the order of the switch cases.
                // For example, a group "Week 1" with Open Lead 4 and Converted 1 gives x "Week 1",
                // value 4, value2 to value5 all 0, and value6 1.
                data.add(new CustomDataEntry(groupName, open, contacted, documents, qualified, unqualified, converted));
            }

            // The rows go into a single data set so that all six series share the same x values.
            com.anychart.data.Set set = com.anychart.data.Set.instantiate();
            set.data(data);

            // Each mapping reads one of the six value fields from every row as a series value.
            // Value1 takes value, Value2 takes value2, and so on up to Value6.
            com.anychart.data.Mapping Value1 = set.mapAs("{ x: 'x', value: 'value' }");
            com.anychart.data.Mapping Value2 = set.mapAs("{ x: 'x', value: 'value2' }");
            com.anychart.data.Mapping Value3 = set.mapAs("{ x: 'x', value: 'value3' }");
            com.anychart.data.Mapping Value4 = set.mapAs("{ x: 'x', value: 'value4' }");
            com.anychart.data.Mapping Value5 = set.mapAs("{ x: 'x', value: 'value5' }");
            com.anychart.data.Mapping Value6 = set.mapAs("{ x: 'x', value: 'value6' }");

            // The six column series are added in the same order as the mappings. Each name matches
            // the status it counts and appears in the legend turned on above.
            com.anychart.core.cartesian.series.Column openLead = barChart.column(Value1);
            openLead.name("Open Lead");
            openLead.fill(new com.anychart.graphics.vector.SolidFill("#b5c334", 1d));
            openLead.stroke("1 #f7f3f3");
            openLead.hovered().stroke("3 #f7f3f3");

            com.anychart.core.cartesian.series.Column contactedLead = barChart.column(Value2);
            contactedLead.name("Contacted");
            contactedLead.fill(new com.anychart.graphics.vector.SolidFill("#64b5f6", 1d));
            contactedLead.stroke("1 #f7f3f3");
            contactedLead.hovered().stroke("3 #f7f3f3");

            com.anychart.core.cartesian.series.Column documentsUploaded = barChart.column(Value3);
            documentsUploaded.name("Documents Uploaded");
            documentsUploaded.fill(new com.anychart.graphics.vector.SolidFill("#fff3e0", 1d));
            documentsUploaded.stroke("1 #f7f3f3");
            documentsUploaded.hovered().stroke("3 #f7f3f3");

            com.anychart.core.cartesian.series.Column qualifiedLead = barChart.column(Value4);
            qualifiedLead.name("Qualified Lead");
            qualifiedLead.fill(new com.anychart.graphics.vector.SolidFill("#2fc7c9", 1d));
            qualifiedLead.stroke("1 #f7f3f3");
            qualifiedLead.hovered().stroke("3 #f7f3f3");

            com.anychart.core.cartesian.series.Column unQualified = barChart.column(Value5);
            unQualified.name("Un Qualified");
            unQualified.fill(new com.anychart.graphics.vector.SolidFill("#e6c1b5", 1d));
            unQualified.stroke("1 #f7f3f3");
            unQualified.hovered().stroke("3 #f7f3f3");

            com.anychart.core.cartesian.series.Column converted = barChart.column(Value6);
            converted.name("Converted");
            converted.fill(new com.anychart.graphics.vector.SolidFill("#bf360c", 1d));
            converted.stroke("1 #f7f3f3");
            converted.hovered().stroke("3 #f7f3f3");

            // The chart is handed to the view only after all six series exist, so it is drawn
            // complete.
            leadByStatusChart.setChart(barChart);
        }
    }

    /**
     * Builds a pie with one slice per industry and the summed lead count as its centre label.
     * Unlike the other pies it sets no inner radius and no animation.
     */
    private void generateLeadByIndustryChart(ArrayList<MarketingDashboardModel> list) {
        leadByIndustryChart.setLicenceKey(licenceKey);
        com.anychart.APIlib.getInstance().setActiveAnyChartView(leadByIndustryChart);

        com.anychart.charts.Pie pie = com.anychart.AnyChart.pie();

        List<com.anychart.chart.common.dataentry.DataEntry> data = new ArrayList<>();

        int arraySize, total = 0;
        arraySize = list.size();

        for (int i = 0; i < arraySize; i++) {
            data.add(new com.anychart.chart.common.dataentry.ValueDataEntry(list.get(i).getIndustryName(), list.get(i).getLeadCount()));
            total = total + list.get(i).getLeadCount();
        }

        pie.data(data);
        pie.credits().enabled(false);
        pie.title(false);
        pie.labels().position("outside");
        pie.legend().enabled(false);
        // The same centre label as the source pie. With no inner radius set here, the label is
        // drawn over the pie itself.
        com.anychart.core.ui.Label label = pie.label(0);
        label.text("<span style=\"font-size: 20; color: #000; font-weight: bold;\">Total: " + total + "</span>");
        label.useHtml(true);
        label.hAlign(com.anychart.graphics.vector.text.HAlign.CENTER);


        com.anychart.core.ui.Label label2 = pie.label(0);
        label2.anchor(com.anychart.enums.Anchor.AUTO);
        label2.padding(14, 0, 0, 14);

        leadByIndustryChart.setChart(pie);
    }

    /**
     * Builds the opportunities-by-source donut. Slice values and the total come from the
     * opportunity count fields, not the lead count.
     */
    private void generateOpportunityBySourceChart(ArrayList<MarketingDashboardModel> list) {
        oppBySourceChart.setLicenceKey(licenceKey);
        com.anychart.APIlib.getInstance().setActiveAnyChartView(oppBySourceChart);

        com.anychart.charts.Pie pie = com.anychart.AnyChart.pie();

        List<com.anychart.chart.common.dataentry.DataEntry> data = new ArrayList<>();

        int arraySize, total = 0;
        arraySize = list.size();

        for (int i = 0; i < arraySize; i++) {
            // For example, sources with opportunity counts 7 and 3 give two slices and the label
            // Total: 10.
            data.add(new com.anychart.chart.common.dataentry.ValueDataEntry(list.get(i).getOpportunitySource(), list.get(i).getOpportunityCount()));
            total = total + list.get(i).getOpportunityCount();
        }

        pie.data(data);
        pie.credits().enabled(false);

        pie.title(false);
        pie.labels().position("outside");
        pie.legend().enabled(false);
        pie.innerRadius(40);
        com.anychart.core.ui.Label label = pie.label(0);
        label.text("<span style=\"font-size: 20; color: #000; font-weight: bold;\">Total: " + total + "</span>");
        label.useHtml(true);
        label.hAlign(com.anychart.graphics.vector.text.HAlign.CENTER);


        com.anychart.core.ui.Label label2 = pie.label(0);
        label2.anchor(com.anychart.enums.Anchor.AUTO);
        label2.padding(14, 0, 0, 14);

        oppBySourceChart.setChart(pie);
    }

    /**
     * Draws two lines over the same time keys: converted lead counts and opportunity amounts. It
     * first picks one scale factor and suffix from the largest amount, then uses them for the
     * y-axis labels and for the amount tooltip.
     */
    private void generateConvertedLeadsReportChart(Map<String, MarketingDashboardModel> map) {
        convertedLeadsReportChart.setLicenceKey(licenceKey);
        com.anychart.APIlib.getInstance().setActiveAnyChartView(convertedLeadsReportChart);

        // Padding of 5 on each side keeps the rotated x labels and the legend inside the view.
        com.anychart.charts.Cartesian lineChart = com.anychart.AnyChart.line();
        lineChart.animation(true);
        lineChart.padding(5d, 5d, 5d, 5d);
        lineChart.tooltip().positionMode(TooltipPositionMode.POINT);
        lineChart.title(false);
        lineChart.yAxis(0).title(false);
        lineChart.xAxis(0).labels().rotation(-80);
        lineChart.credits().enabled(false);

        List<com.anychart.chart.common.dataentry.DataEntry> data = new ArrayList<>();
        // abbreviate and valueFactor stay "" and 0 unless some amount is greater than 0. An
        // all-zero map therefore reaches the format strings with a factor of 0.
        String abbreviate = "";
        long maxValue = 0;
        int valueFactor = 0;

        // Pick the scale (K/M/B) from the largest opportunity amount
        for (int i = 0; i < Objects.requireNonNull(map.keySet().toArray()).length; i++) {
            // Keys and models are paired by index, relying on keySet and values of the same map
            // iterating in the same order.
            String s = Objects.requireNonNull(map.keySet().toArray())[i].toString();
            MarketingDashboardModel marketingDashboardModel = map.values().toArray(new MarketingDashboardModel[0])[i];

            Integer leadsCount = marketingDashboardModel.getTotalConvertedCount();
            Long amount = marketingDashboardModel.getOpportunityAmount();

            // The converted count goes into value and the amount into value2. The four unused
            // slots are null.
            data.add(new CustomDataEntry(s, leadsCount, amount, null, null, null, null));

            // A branch only runs for an amount above the running maximum, and each branch sets the
            // suffix for its size, so the suffix always matches the largest amount. For example,
            // 1,500 then 2,400,000 then 800 give K, then M, then no change, ending with a factor
            // of 1,000,000 and the suffix M.
            if (amount > 999999999 && amount > maxValue) {
                maxValue = amount;
                valueFactor = 1000000000;
                abbreviate = "B";
            } else if (amount > 999999 && amount > maxValue) {
                maxValue = amount;
                valueFactor = 1000000;
                abbreviate = "M";
            } else if (amount > 999 && amount > maxValue) {
                maxValue = amount;
                valueFactor = 1000;
                abbreviate = "K";
            } else if (amount > maxValue) {
                maxValue = amount;
                valueFactor = 1;
            }
        }

        // The axis values get a rupee sign and are divided by valueFactor with the suffix
        // appended, so 2,400,000 is shown in millions with an M.
        lineChart.yAxis(0).labels().format("\u20b9{%Value}{scale:(" + valueFactor + ")(1)|(" + abbreviate + ")}");
        lineChart.yAxis(0).stroke("#d87b80");

        com.anychart.data.Set set = com.anychart.data.Set.instantiate();
        set.data(data);

        // Value1 plots the converted lead counts and Value2 plots the opportunity amounts, both
        // against the same x keys.
        com.anychart.data.Mapping Value1 = set.mapAs("{ x: 'x', value: 'value' }");
        com.anychart.data.Mapping Value2 = set.mapAs("{ x: 'x', value: 'value2' }");

        com.anychart.core.cartesian.series.Line series1 = lineChart.line(Value1);
        series1.name("Converted Leads");
        series1.stroke("#d87b80");
        series1.hovered().markers().enabled(true);
        com.anychart.core.ui.MarkersFactory series1Marker = series1.hovered().markers();
        series1Marker.type(com.anychart.enums.MarkerType.CIRCLE);
        series1Marker.size(4d);
        Tooltip series1Tooltip = series1.tooltip();
        series1Tooltip.position("right");
        series1Tooltip.anchor(com.anychart.enums.Anchor.LEFT_CENTER);
        series1Tooltip.offsetX(5d);
        series1Tooltip.offsetY(5d);


        // The second series styles its markers and tooltip just like the first, but its tooltip
        // also applies the rupee scale format.
        com.anychart.core.cartesian.series.Line series2 = lineChart.line(Value2);
        series2.name("Opportunity Amount");
        series2.stroke("#F5A014");
        series2.hovered().markers().enabled(true);
        com.anychart.core.ui.MarkersFactory series2Marker = series2.hovered().markers();
        series2Marker.type(com.anychart.enums.MarkerType.CIRCLE);
        series2Marker.size(4d);
        Tooltip series2Tooltip = series2.tooltip();
        series2Tooltip.position("right");
        series2Tooltip.anchor(com.anychart.enums.Anchor.LEFT_CENTER);
        series2Tooltip.offsetX(5d);
        series2Tooltip.offsetY(5d);
        // Only the amount tooltip is scaled. The converted-count tooltip keeps its default format.
        series2Tooltip.format("\u20b9{%Value}{scale:(" + valueFactor + ")(1)|(" + abbreviate + ")}");

        // Series 0 and 1 are the two lines in the order they were added above.
        lineChart.getSeriesAt(0).enabled(true);
        lineChart.getSeriesAt(1).enabled(true);
        lineChart.legend().enabled(true);
        lineChart.legend().fontSize(13d);
        lineChart.legend().padding(0d, 0d, 10d, 0d);
        convertedLeadsReportChart.setChart(lineChart);
    }

    /**
     * Draws one line of total lead-created counts per key, with the same marker and tooltip style
     * as the converted leads chart. No scale is applied, and the legend is turned off since there
     * is only one series.
     */
    private void generateLeadConversionRateReportChart(Map<String, MarketingDashboardModel> map) {
        leadConvertedRateReportChart.setLicenceKey(licenceKey);
        com.anychart.APIlib.getInstance().setActiveAnyChartView(leadConvertedRateReportChart);

        com.anychart.charts.Cartesian lineChart = com.anychart.AnyChart.line();
        lineChart.animation(true);
        lineChart.tooltip().positionMode(TooltipPositionMode.POINT);
        lineChart.title(false);
        lineChart.yAxis(0).title(false);
        lineChart.xAxis(0).labels().rotation(-80);
        lineChart.credits().enabled(false);

        List<com.anychart.chart.common.dataentry.DataEntry> data = new ArrayList<>();
        // The map's keys become x values in the map's own iteration order, each paired by index
        // with the model from values.
        for (int i = 0; i < Objects.requireNonNull(map.keySet().toArray()).length; i++) {
            String s = Objects.requireNonNull(map.keySet().toArray())[i].toString();
            // Only value is filled. The other five slots are null because the single mapping reads
            // value alone.
            Integer totalLeadCreatedCount = (map.values().toArray(new MarketingDashboardModel[0])[i]).getTotalLeadCreatedCount();

            data.add(new CustomDataEntry(s, totalLeadCreatedCount, null, null, null, null, null));
        }

        com.anychart.data.Set set = com.anychart.data.Set.instantiate();
        set.data(data);

        com.anychart.data.Mapping Value1 = set.mapAs("{ x: 'x', value: 'value' }");

        // The series name shows only in its tooltip, since the legend is disabled below.
        com.anychart.core.cartesian.series.Line series1 = lineChart.line(Value1);
        series1.name("Converted Leads");
        series1.hovered().markers().enabled(true);
        com.anychart.core.ui.MarkersFactory series1Marker = series1.hovered().markers();
        series1Marker.type(com.anychart.enums.MarkerType.CIRCLE);
        series1Marker.size(4d);
        Tooltip series1Tooltip = series1.tooltip();
        series1Tooltip.position("right");
        series1Tooltip.anchor(com.anychart.enums.Anchor.LEFT_CENTER);
        series1Tooltip.offsetX(5d);
        series1Tooltip.offsetY(5d);


        lineChart.getSeriesAt(0).enabled(true);
        // The legend is off because a single series needs no key.
        lineChart.legend().enabled(false);
        leadConvertedRateReportChart.setChart(lineChart);
    }

    /**
     * Builds a donut with one slice per campaign key from a map rather than a list, with the
     * summed lead count in its centre label.
     */
    private void generateLeadsByCampaignReportChart(Map<String, MarketingDashboardModel> map) {
        leadsByCampaignChart.setLicenceKey(licenceKey);
        com.anychart.APIlib.getInstance().setActiveAnyChartView(leadsByCampaignChart);

        com.anychart.charts.Pie pie = com.anychart.AnyChart.pie();

        List<com.anychart.chart.common.dataentry.DataEntry> data = new ArrayList<>();

        int total = 0;

        // The key and model are paired by index in the same way as in the line charts.
        for (int i = 0; i < Objects.requireNonNull(map.keySet().toArray()).length; i++) {
            String s = Objects.requireNonNull(map.keySet().toArray())[i].toString();
            MarketingDashboardModel marketingDashboardModel = (map.values().toArray(new MarketingDashboardModel[0])[i]);

            Integer leadCount = marketingDashboardModel.getLeadCount();

            // Only value is used by the pie. total adds each lead count, so for example counts 12
            // and 8 give Total: 20.
            data.add(new CustomDataEntry(s, leadCount, null, null, null, null, null));
            total = total + leadCount;
        }

        pie.data(data);
        pie.credits().enabled(false);

        pie.title(false);
        pie.labels().position("outside");
        pie.legend().enabled(false);
        pie.innerRadius(40);
        com.anychart.core.ui.Label label = pie.label(0);
        label.text("<span style=\"font-size: 20; color: #000; font-weight: bold;\">Total: " + total + "</span>");
        label.useHtml(true);
        label.hAlign(com.anychart.graphics.vector.text.HAlign.CENTER);


        com.anychart.core.ui.Label label2 = pie.label(0);
        label2.anchor(com.anychart.enums.Anchor.AUTO);
        label2.padding(14, 0, 0, 14);

        leadsByCampaignChart.setChart(pie);
    }

    /**
     * Fetches the top ten executives and fills the RecyclerView. Unlike the other reports it
     * manages a progress bar, and it is public while the others are private.
     */
    public void getTopTenMarketingExecutivesReport() {

        topTenMarketingExecutivesReportAPICall.enqueue(new retrofit2.Callback<TopTenMarketingExecutivesResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<TopTenMarketingExecutivesResponse> call, @NonNull Response<TopTenMarketingExecutivesResponse> response) {
                // On retry the call is rebuilt with the "Campaigns" module, as in callAllApi. The
                // progress bar stays visible during the refresh because only hideProgress runs in
                // this path.
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            topTenMarketingExecutivesReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getTopTenMarketingExecutivesReport(userFilter, "Campaigns", timeFilter, teamFilter);
                            getTopTenMarketingExecutivesReport();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(R.string.error_someone_logged);
                        }
                    }
                }))
                    return;

                TopTenMarketingExecutivesResponse topTenMarketingExecutivesResponse = response.body();

                // A non-empty list switches from the spinner to the list. Anything else reaches
                // hideProgressBar, which shows the illustration.
                if (topTenMarketingExecutivesResponse != null && topTenMarketingExecutivesResponse.isSuccess() && topTenMarketingExecutivesResponse.getData() != null && topTenMarketingExecutivesResponse.getData().size() > 0) {
                    progressBarTopTenMarketingExecutive.setVisibility(View.GONE);
                    topTenMarketingExecutiveRV.setVisibility(View.VISIBLE);
                    topTenMarketingExecutiveIllus.setVisibility(View.GONE);
                    // replaceAll swaps in the new rows and notifyDataSetChanged tells the
                    // RecyclerView to redraw all of them.
                    topTenMarketingExecutiveAdapter.replaceAll(topTenMarketingExecutivesResponse.getData());
                    topTenMarketingExecutiveAdapter.notifyDataSetChanged();

                    // The click listener is set again on every successful load. It reads the row
                    // from the adapter at click time, so it always uses the current data.
                    topTenMarketingExecutiveAdapter.setOnTopExecutiveClickListener(new TopTenMarketingExecutiveAdapter.OnTopTenMarketingExecutiveClickListener() {
                        @Override
                        public void onTopExecutiveClick(TopTenMarketingExecutiveAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickedOn) {
                            Intent intentUserDetail = new Intent(Objects.requireNonNull(getActivity()), UserDetailActivity.class);
                            // The executive's lead owner id is passed as the user id, together
                            // with a fixed label that marks the screen as opened from the
                            // dashboard.
                            intentUserDetail.putExtra(UserDetailActivity.BUNDLE_KEY_USER_ID, topTenMarketingExecutiveAdapter.get(position).getLeadOwnerId());
                            intentUserDetail.putExtra(UserDetailActivity.BUNDLE_KEY_ISFROM_DASHBOARD, "Executive Details");
                            // Request code 1003 identifies this launch in onActivityResult.
                            startActivityForResult(intentUserDetail, 1003);
                        }
                    });
                } else {
                    // An empty or unsuccessful response shows no toast, only the illustration in
                    // place of the list.
                    hideProgressBar();
                }

            }

            // On failure both the base progress and the list spinner are hidden, and the
            // illustration is shown.
            @Override
            public void onFailure(@NonNull retrofit2.Call<TopTenMarketingExecutivesResponse> call, @NonNull Throwable t) {
                hideProgress();
                hideProgressBar();
            }

            // Declared inside the anonymous callback, so only this callback's methods can call it.
            // It hides the spinner and list and shows the illustration.
            private void hideProgressBar() {
                progressBarTopTenMarketingExecutive.setVisibility(View.GONE);
                topTenMarketingExecutiveRV.setVisibility(View.GONE);
                topTenMarketingExecutiveIllus.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called through Updateable. It repeats the view lookup and adapter setup but issues no
     * requests, so the counters and charts keep their current content.
     */
    @Override
    public void update() {
        init();
    }

    /**
     * A data row with an x value and up to six numbers. The extra numbers are stored under the
     * keys value2 to value6 that the mapAs strings in the chart builders read.
     */
    private class CustomDataEntry extends com.anychart.chart.common.dataentry.ValueDataEntry {
        CustomDataEntry(String x, Number value, Number value2, Number value3, Number value4, Number value5, Number value6) {
            // The first number is stored under the default key value, which single-series charts
            // and pies read.
            super(x, value);
            // Null is passed for slots a chart does not use. Those keys are still set, but no
            // mapping reads them.
            setValue("value2", value2);
            setValue("value3", value3);
            setValue("value4", value4);
            setValue("value5", value5);
            setValue("value6", value6);
        }
    }

    /**
     * Cancels the call held in each field. Calls already replaced by a retry are no longer
     * referenced here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment destroyed before onResume ever ran, when no calls had
        // been built.
        if (statisticsReportAPICall != null) statisticsReportAPICall.cancel();
        if (allLeadsBySourceAPICall != null) allLeadsBySourceAPICall.cancel();
        if (allLeadsByStatusAPICall != null) allLeadsByStatusAPICall.cancel();
        if (allOpportunitiesBySourceAPICall != null) allOpportunitiesBySourceAPICall.cancel();
        if (allLeadsByIndustryAPICall != null) allLeadsByIndustryAPICall.cancel();
        if (convertedLeadsReportAPICall != null) convertedLeadsReportAPICall.cancel();
        if (leadConversionRateReportAPICall != null) leadConversionRateReportAPICall.cancel();
        if (leadsByCampaignReportAPICall != null) leadsByCampaignReportAPICall.cancel();
        if (topTenMarketingExecutivesReportAPICall != null) topTenMarketingExecutivesReportAPICall.cancel();
    }
}
