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
import com.anychart.c.d.h;
import com.anychart.e.e_2;
import com.anychart.e.g;
import com.google.gson.internal.w;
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

import f.u;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Marketing dashboard. Each report has a call field, a chart or list, and an illustration view.
 * After onResponse handles a report, exactly one of its chart and illustration is visible. Every
 * resume fetches all reports again with the current filters.
 */
public class MarketingDashboardFragment extends BaseFragment implements Updateable {

    private String licenceKey = "YOUR_ANYCHART_LICENCE_KEY";

    /**
     * Set only in onResume from PreferenceUtils and passed unchanged to every request until the
     * next resume.
     */
    private int userFilter;
    private int teamFilter;
    private String timeFilter;

    /**
     * These fields are replaced on every onResume. onDestroy cancels only the set assigned last,
     * and it expects all nine to be non-null, which callAllApi ensures once onResume has run.
     */
    f.b_2<MarketingDashboardResponse> allLeadsByIndustryAPICall, allLeadsBySourceAPICall, allOpportunitiesBySourceAPICall;
    f.b_2<MarketingLeadStatusResponse> allLeadsByStatusAPICall;
    f.b_2<ConvertedLeadMarketingDBResponse> convertedLeadsReportAPICall, leadConversionRateReportAPICall, leadsByCampaignReportAPICall;
    f.b_2<MarketingStatsDashboardResponse> statisticsReportAPICall;
    f.b_2<TopTenMarketingExecutivesResponse> topTenMarketingExecutivesReportAPICall;

    public TypefaceTextView statsAllNewLeadCount, campaignSentCount, leadGeneratedThroughCampaignCount;

    AnyChartView leadBySourceChart, leadByStatusChart, oppBySourceChart, leadByIndustryChart, leadsByCampaignChart, convertedLeadsReportChart, leadConvertedRateReportChart;

    private ImageView leadBySourceIllus, leadByStatusIllus, oppBySourceIllus, leadByIndustryIllus, convertedLeadsIllus, leadConversionRateIllus, leadByCampaignIllus;
    public ProgressBar progressBarTopTenMarketingExecutive;
    public RecyclerView topTenMarketingExecutiveRV;
    private ImageView topTenMarketingExecutiveIllus;
    private TopTenMarketingExecutiveAdapter topTenMarketingExecutiveAdapter;

    public MarketingDashboardFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard_marketing, container, false);
        ButterKnife.a(this, v);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }


    /**
     * Counts, charts and illustrations are looked up through getActivity(), while the top-ten
     * views are looked up through getView(). Objects.requireNonNull throws NullPointerException if
     * the fragment is detached or has no view yet. Only the first getView() lookup is wrapped.
     */
    private void init() {

        statsAllNewLeadCount = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.tv_stats_all_new_leads_count);
        campaignSentCount = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.tv_stats_campaign_sent);
        leadGeneratedThroughCampaignCount = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.tv_stats_lead_generated_through_campaign);

        leadBySourceChart = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.lead_by_source_chart);
        leadByStatusChart = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.lead_by_status_chart);
        oppBySourceChart = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.opportunity_by_source_chart);
        leadByIndustryChart = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.lead_by_industry_chart);
        convertedLeadsReportChart = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.converted_lead_chart);
        leadConvertedRateReportChart = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.lead_conversion_rate_chart);
        leadsByCampaignChart = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.lead_by_campaign_chart);


        leadBySourceIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.lead_by_source_illus);
        leadByStatusIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.lead_by_status_illus);
        oppBySourceIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.opp_by_source_illus);
        leadByIndustryIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.lead_by_industry_illus);
        convertedLeadsIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.convert_leads_illus);
        leadConversionRateIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.lead_conversion_rate_illus);
        leadByCampaignIllus = ButterKnife.a(Objects.requireNonNull(getActivity()), R.id.lead_by_campaign_illus);

        // Must run after onCreateView has returned, because getView() is null before then;
        // onViewCreated meets this.
        progressBarTopTenMarketingExecutive = ButterKnife.a(Objects.requireNonNull(getView()), R.id.pb_loading_top_ten_marketing_executives);
        topTenMarketingExecutiveIllus = ButterKnife.a(getView(), R.id.top_ten_marketing_executives_illus);
        topTenMarketingExecutiveRV = ButterKnife.a(getView(), R.id.rv_db_top_ten_marketing_executives);
        // The RecyclerView needs a layout manager before it can lay out any rows.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        topTenMarketingExecutiveRV.setLayoutManager(mLayoutManager);
        topTenMarketingExecutiveAdapter = new TopTenMarketingExecutiveAdapter(getContext());
        topTenMarketingExecutiveRV.setAdapter(topTenMarketingExecutiveAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Filters are read again on every resume, so a change made on another screen applies when
        // the user returns. All nine reports are then fetched again.
        userFilter = PreferenceUtils.getFilterUserId();
        teamFilter = PreferenceUtils.getTeamId();
        timeFilter = PreferenceUtils.getTimeId();
        callAllApi();
    }

    /**
     * All nine call fields are assigned before any report method runs, because each get*Report
     * method reads its own field. The retry from the token listener reads the same field again.
     */
    private void callAllApi() {

        statisticsReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getStatisticsReport(userFilter, "Leads", timeFilter, teamFilter);
        allLeadsBySourceAPICall = RequestController.createService(DashboardWebServices.class, true, true).getAllLeadsBySource(userFilter, "Leads", timeFilter, teamFilter);
        allLeadsByStatusAPICall = RequestController.createService(DashboardWebServices.class, true, true).getAllLeadsByStatus(userFilter, "Leads", timeFilter, teamFilter);
        allOpportunitiesBySourceAPICall = RequestController.createService(DashboardWebServices.class, true, true).getAllOpportunitiesBySource(userFilter, "Leads", timeFilter, teamFilter);
        allLeadsByIndustryAPICall = RequestController.createService(DashboardWebServices.class, true, true).getAllLeadsByIndustry(userFilter, "Leads", timeFilter, teamFilter);
        convertedLeadsReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getConvertedLeadsReport(userFilter, "Leads", timeFilter, teamFilter);
        leadConversionRateReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getLeadConversionRateReport(userFilter, "Leads", timeFilter, teamFilter);
        // Only the campaign and top-ten reports pass "Campaigns" as the second argument; the other
        // seven pass "Leads".
        leadsByCampaignReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getLeadsByCampaignReport(userFilter, "Campaigns", timeFilter, teamFilter);
        topTenMarketingExecutivesReportAPICall = RequestController.createService(DashboardWebServices.class, true, true).getTopTenMarketingExecutivesReport(userFilter, "Campaigns", timeFilter, teamFilter);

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
        statisticsReportAPICall.a(new f.d_2<MarketingStatsDashboardResponse>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(@NonNull f.b_2<MarketingStatsDashboardResponse> call, @NonNull u<MarketingStatsDashboardResponse> response) {
                // When refreshToken returns true, the response is not read here and the listener
                // decides what happens. If the refresh succeeds, it runs this same method again,
                // reusing the same call field. If it fails, it opens sign-in with the activities
                // above cleared and shows error_someone_logged. The getBaseActivity() check covers
                // a fragment that is no longer attached. All the other report methods follow this
                // same pattern.
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            getStatisticsReport();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                }))
                    return;

                MarketingStatsDashboardResponse MarketingStatsDashboardResponse = response.a();

                // Counts are shown only for a successful response with data. Each count is
                // converted with toString(), so all three must be non-null.
                if (MarketingStatsDashboardResponse != null && MarketingStatsDashboardResponse.isSuccess() && MarketingStatsDashboardResponse.getData() != null) {

                    statsAllNewLeadCount.setText(MarketingStatsDashboardResponse.getData().getLeadCount().toString());
                    leadGeneratedThroughCampaignCount.setText(MarketingStatsDashboardResponse.getData().getLeadCountViaCampaign().toString());
                    campaignSentCount.setText(MarketingStatsDashboardResponse.getData().getCampaignCount().toString());

                } else {
                    // A non-empty server message is shown in preference to the generic network
                    // error.
                    showToast(MarketingStatsDashboardResponse != null && !TextUtils.isEmpty(MarketingStatsDashboardResponse.getMessage())
                            ? MarketingStatsDashboardResponse.getMessage()
                            : getString(R.string.error_network_request));
                }
            }

            // A failed request only hides progress; the three counts keep what they showed before.
            @Override
            public void onFailure(@NonNull f.b_2<MarketingStatsDashboardResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Uses to get all report by source.
     */
    private void getAllLeadsBySource() {
        allLeadsBySourceAPICall.a(new f.d_2<MarketingDashboardResponse>() {
            @Override
            public void onResponse(@NonNull f.b_2<MarketingDashboardResponse> call, @NonNull u<MarketingDashboardResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            getAllLeadsBySource();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                }))
                    return;

                MarketingDashboardResponse marketingDashboardResponse = response.a();

                // The chart is shown only for a non-empty list. A null, unsuccessful or empty
                // response shows the illustration instead.
                if (marketingDashboardResponse != null && marketingDashboardResponse.isSuccess() && marketingDashboardResponse.getDataList() != null && marketingDashboardResponse.getDataList().size() > 0) {
                    leadBySourceChart.setVisibility(View.VISIBLE);
                    leadBySourceIllus.setVisibility(View.GONE);
                    generateLeadBySourceChart(marketingDashboardResponse.getDataList());
                } else {
                    leadBySourceIllus.setVisibility(View.VISIBLE);
                    leadBySourceChart.setVisibility(View.GONE);
                }
            }

            // On failure, the chart and illustration keep their current visibility.
            @Override
            public void onFailure(@NonNull f.b_2<MarketingDashboardResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }


    /**
     * Uses to get all report by status.
     */
    private void getAllLeadsByStatus() {
        allLeadsByStatusAPICall.a(new f.d_2<MarketingLeadStatusResponse>() {
            @Override
            public void onResponse(@NonNull f.b_2<MarketingLeadStatusResponse> call, @NonNull u<MarketingLeadStatusResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            getAllLeadsByStatus();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                }))
                    return;

                MarketingLeadStatusResponse marketingLeadStatusResponse = response.a();

                // A response can be successful with non-null data and still carry the message "No
                // Record Found."; in that case the illustration is shown. The comparison is exact,
                // so any other wording goes to the chart. getMessage() is called without a null
                // check, so it must be non-null whenever data is.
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
            public void onFailure(@NonNull f.b_2<MarketingLeadStatusResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Uses to get all Opportunities report by source.
     */
    private void getAllOpportunitiesBySource() {
        allOpportunitiesBySourceAPICall.a(new f.d_2<MarketingDashboardResponse>() {
            @Override
            public void onResponse(@NonNull f.b_2<MarketingDashboardResponse> call, @NonNull u<MarketingDashboardResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            getAllOpportunitiesBySource();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                }))
                    return;

                MarketingDashboardResponse marketingDashboardResponse = response.a();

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
            public void onFailure(@NonNull f.b_2<MarketingDashboardResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Uses to get all report by industry.
     */
    private void getAllLeadsByIndustry() {
        allLeadsByIndustryAPICall.a(new f.d_2<MarketingDashboardResponse>() {
            @Override
            public void onResponse(@NonNull f.b_2<MarketingDashboardResponse> call, @NonNull u<MarketingDashboardResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            getAllLeadsByIndustry();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                }))
                    return;

                MarketingDashboardResponse marketingDashboardResponse = response.a();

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
            public void onFailure(@NonNull f.b_2<MarketingDashboardResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Uses to get converted leads report.
     */
    private void getConvertedLeadsReport() {
        convertedLeadsReportAPICall.a(new f.d_2<ConvertedLeadMarketingDBResponse>() {
            @Override
            public void onResponse(@NonNull f.b_2<ConvertedLeadMarketingDBResponse> call, @NonNull u<ConvertedLeadMarketingDBResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            getConvertedLeadsReport();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                }))
                    return;

                ConvertedLeadMarketingDBResponse convertedLeadMarketingDBResponse = response.a();

                // Uses the same "No Record Found." rule as the status report: a successful
                // response with data but this exact message shows the illustration.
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
            public void onFailure(@NonNull f.b_2<ConvertedLeadMarketingDBResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }


    /**
     * Uses to get lead conversion rate report.
     */
    private void getLeadConversionRateReport() {
        leadConversionRateReportAPICall.a(new f.d_2<ConvertedLeadMarketingDBResponse>() {
            @Override
            public void onResponse(@NonNull f.b_2<ConvertedLeadMarketingDBResponse> call, @NonNull u<ConvertedLeadMarketingDBResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            getLeadConversionRateReport();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                }))
                    return;

                ConvertedLeadMarketingDBResponse marketingLeadsInStatusDBResponse = response.a();

                // Uses the same "No Record Found." rule as the status report. getMessage() must be
                // non-null once data is present.
                if (marketingLeadsInStatusDBResponse != null && marketingLeadsInStatusDBResponse.isSuccess() && marketingLeadsInStatusDBResponse.getData() != null && !marketingLeadsInStatusDBResponse.getMessage().equals("No Record Found.")) {
                    leadConversionRateIllus.setVisibility(View.GONE);
                    leadConvertedRateReportChart.setVisibility(View.VISIBLE);
                    generateLeadConversionRateReportChart(marketingLeadsInStatusDBResponse.getData());
                } else {
                    leadConversionRateIllus.setVisibility(View.VISIBLE);
                    leadConvertedRateReportChart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull f.b_2<ConvertedLeadMarketingDBResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Uses to get leads by campaign report.
     */
    private void getLeadsByCampaignReport() {
        leadsByCampaignReportAPICall.a(new f.d_2<ConvertedLeadMarketingDBResponse>() {
            @Override
            public void onResponse(@NonNull f.b_2<ConvertedLeadMarketingDBResponse> call, @NonNull u<ConvertedLeadMarketingDBResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            getLeadsByCampaignReport();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                }))
                    return;

                ConvertedLeadMarketingDBResponse leadsByCampaignDBResponse = response.a();

                // Only non-null data is required here; there is no message check. An empty map
                // still shows the chart, with no slices and "Total: 0".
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
            public void onFailure(@NonNull f.b_2<ConvertedLeadMarketingDBResponse> call, @NonNull Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * One slice per lead source, and the centre text holds the sum of all lead counts. Counts 5, 3
     * and 2 give three slices and "Total: 10". The sum is an int, and each count is unboxed, so
     * none may be null.
     */
    private void generateLeadBySourceChart(ArrayList<MarketingDashboardModel> list) {
        leadBySourceChart.setLicenceKey(licenceKey);
        com.anychart.a_2.a().a(leadBySourceChart);

        com.anychart.b.d_2 pie = com.anychart.b_2.g();

        List<com.anychart.a.a.a.a_2> data = new ArrayList<>();

        int arraySize, marketingExecAmountCount = 0;
        arraySize = list.size();

        for (int i = 0; i < arraySize; i++) {
            data.add(new com.anychart.a.a.a.c_2(list.get(i).getLeadSource(), list.get(i).getLeadCount()));
            marketingExecAmountCount = marketingExecAmountCount + list.get(i).getLeadCount();
        }

        pie.b(data);
        pie.b().a(false);
        pie.b(false);
        pie.c().c("outside");
        pie.d().a(false);
        pie.a(40);
        pie.a(true);
        // This and label2 are both obtained with index 0.
        com.anychart.c.d.d_2 label = pie.b(0);
        label.b("<span style=\"font-size: 20; color: #000; font-weight: bold;\">Total: " + marketingExecAmountCount + "</span>");
        label.a(true);
        label.a(com.anychart.f.a.a.a_2.CENTER);


        com.anychart.c.d.d_2 label2 = pie.b(0);
        label2.a(com.anychart.e.a_2.AUTO);
        label2.a(14, 0, 0, 14);

        leadBySourceChart.setChart(pie);
    }

    /**
     * The whole body runs only when com.anychart.b_2.b() returns non-null; it is called once for
     * the check and again for use. Otherwise the chart view is left as it was.
     */
    private void generateLeadByStatusChart(MarketingDataListModel marketingDataListModel) {
        leadByStatusChart.setLicenceKey(licenceKey);
        com.anychart.a_2.a().a(leadByStatusChart);
        if (com.anychart.b_2.b() != null) {
            com.anychart.b.a_2 barChart = com.anychart.b_2.b();
            barChart.a(true);
            barChart.c(false);
            barChart.g().a(e_2.VALUE);
            com.anychart.c.d.e_2 emptyBarLabel = barChart.d(1d).b();
            emptyBarLabel.a(0d, 0d, 0d, 5d);
            emptyBarLabel.b("{%Value}");
            barChart.c(0).b().a(-80);
            barChart.e().a(true);
            barChart.b().a(false);

            List<com.anychart.a.a.a.a_2> data = new ArrayList<>();

            // Each key of the data map becomes one bar group. Its value is a list of single-entry
            // maps from a status label to a model. The key at index i comes from
            // keySet().toArray(), which is rebuilt on every pass, so groups follow the map's
            // iteration order.
            for (int i = 0; i < marketingDataListModel.getDataMap().keySet().size(); i++) {
                String aString = ((w) marketingDataListModel.getDataMap()).keySet().toArray()[i].toString();
                ArrayList<Map<String, MarketingDashboardModel>> subListStatusData = (ArrayList) marketingDataListModel.getDataMap().get(aString);
                // Every count starts at 0, so a status missing from the list is plotted as 0
                // rather than left out.
                Integer open = 0, contacted = 0, documents = 0, qualified = 0, unqualified = 0, converted = 0;

                for (int j = 0; j < subListStatusData.size(); j++) {
                    // The key set prints as "[status]"; strip the brackets
                    String s = subListStatusData.get(j).keySet().toString();
                    String status = s.substring(1, s.length() - 1);
                    // Labels must match these strings exactly, including "Un Qualified". Any other
                    // label is ignored. If a label appears twice, the later entry wins. Only the
                    // first value of each single-entry map is read.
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
                // Argument order decides which series gets each count. Open goes to the first
                // value, contacted to value2, documents to value3, qualified to value4,
                // unqualified to value5 and converted to value6. Value1 through Value6 and the
                // series names below must stay in that order.
                data.add(new CustomDataEntry(aString, open, contacted, documents, qualified, unqualified, converted));
            }

            com.anychart.d.b_2 set = com.anychart.d.b_2.b();
            set.b(data);

            // The value2 to value6 mappings read the keys that CustomDataEntry stores with
            // setValue. A renamed key there must be renamed here too.
            com.anychart.d.a_2 Value1 = set.b("{ x: 'x', value: 'value1' }");
            com.anychart.d.a_2 Value2 = set.b("{ x: 'x', value: 'value2' }");
            com.anychart.d.a_2 Value3 = set.b("{ x: 'x', value: 'value3' }");
            com.anychart.d.a_2 Value4 = set.b("{ x: 'x', value: 'value4' }");
            com.anychart.d.a_2 Value5 = set.b("{ x: 'x', value: 'value5' }");
            com.anychart.d.a_2 Value6 = set.b("{ x: 'x', value: 'value6' }");

            // Series names repeat the status labels matched in the switch above.
            com.anychart.c.b.a.e_2 openLead = barChart.c(Value1);
            openLead.b("Open Lead");
            openLead.a(new com.anychart.f.a.c_2("#b5c334", 1d));
            openLead.c("1 #f7f3f3");
            openLead.b().b("3 #f7f3f3");

            com.anychart.c.b.a.e_2 contactedLead = barChart.c(Value2);
            contactedLead.b("Contacted");
            contactedLead.a(new com.anychart.f.a.c_2("#64b5f6", 1d));
            contactedLead.c("1 #f7f3f3");
            contactedLead.b().b("3 #f7f3f3");

            com.anychart.c.b.a.e_2 documentsUploaded = barChart.c(Value3);
            documentsUploaded.b("Documents Uploaded");
            documentsUploaded.a(new com.anychart.f.a.c_2("#fff3e0", 1d));
            documentsUploaded.c("1 #f7f3f3");
            documentsUploaded.b().b("3 #f7f3f3");

            com.anychart.c.b.a.e_2 qualifiedLead = barChart.c(Value4);
            qualifiedLead.b("Qualified Lead");
            qualifiedLead.a(new com.anychart.f.a.c_2("#2fc7c9", 1d));
            qualifiedLead.c("1 #f7f3f3");
            qualifiedLead.b().b("3 #f7f3f3");

            com.anychart.c.b.a.e_2 unQualified = barChart.c(Value5);
            unQualified.b("Un Qualified");
            unQualified.a(new com.anychart.f.a.c_2("#e6c1b5", 1d));
            unQualified.c("1 #f7f3f3");
            unQualified.b().b("3 #f7f3f3");

            com.anychart.c.b.a.e_2 converted = barChart.c(Value6);
            converted.b("Converted");
            converted.a(new com.anychart.f.a.c_2("#bf360c", 1d));
            converted.c("1 #f7f3f3");
            converted.b().b("3 #f7f3f3");

            leadByStatusChart.setChart(barChart);
        }
    }

    /**
     * Same layout as the lead-source pie, but slices are keyed by industry name.
     */
    private void generateLeadByIndustryChart(ArrayList<MarketingDashboardModel> list) {
        leadByIndustryChart.setLicenceKey(licenceKey);
        com.anychart.a_2.a().a(leadByIndustryChart);

        com.anychart.b.d_2 pie = com.anychart.b_2.g();

        List<com.anychart.a.a.a.a_2> data = new ArrayList<>();

        int arraySize, marketingExecAmountCount = 0;
        arraySize = list.size();

        for (int i = 0; i < arraySize; i++) {
            data.add(new com.anychart.a.a.a.c_2(list.get(i).getIndustryName(), list.get(i).getLeadCount()));
            marketingExecAmountCount = marketingExecAmountCount + list.get(i).getLeadCount();
        }

        pie.b(data);
        pie.b().a(false);
        pie.b(false);
        pie.c().c("outside");
        pie.d().a(false);
        com.anychart.c.d.d_2 label = pie.b(0);
        label.b("<span style=\"font-size: 20; color: #000; font-weight: bold;\">Total: " + marketingExecAmountCount + "</span>");
        label.a(true);
        label.a(com.anychart.f.a.a.a_2.CENTER);


        com.anychart.c.d.d_2 label2 = pie.b(0);
        label2.a(com.anychart.e.a_2.AUTO);
        label2.a(14, 0, 0, 14);

        leadByIndustryChart.setChart(pie);
    }

    /**
     * Slices and the total use opportunity counts, not lead counts.
     */
    private void generateOpportunityBySourceChart(ArrayList<MarketingDashboardModel> list) {
        oppBySourceChart.setLicenceKey(licenceKey);
        com.anychart.a_2.a().a(oppBySourceChart);

        com.anychart.b.d_2 pie = com.anychart.b_2.g();

        List<com.anychart.a.a.a.a_2> data = new ArrayList<>();

        int arraySize, marketingExecAmountCount = 0;
        arraySize = list.size();

        for (int i = 0; i < arraySize; i++) {
            data.add(new com.anychart.a.a.a.c_2(list.get(i).getOpportunitySource(), list.get(i).getOpportunityCount()));
            marketingExecAmountCount = marketingExecAmountCount + list.get(i).getOpportunityCount();
        }

        pie.b(data);
        pie.b().a(false);

        pie.b(false);
        pie.c().c("outside");
        pie.d().a(false);
        pie.a(40);
        com.anychart.c.d.d_2 label = pie.b(0);
        label.b("<span style=\"font-size: 20; color: #000; font-weight: bold;\">Total: " + marketingExecAmountCount + "</span>");
        label.a(true);
        label.a(com.anychart.f.a.a.a_2.CENTER);


        com.anychart.c.d.d_2 label2 = pie.b(0);
        label2.a(com.anychart.e.a_2.AUTO);
        label2.a(14, 0, 0, 14);

        oppBySourceChart.setChart(pie);
    }

    /**
     * Draws two lines per map key: the converted count as the first value and the opportunity
     * amount as value2. The K/M/B scale applies to amount labels only.
     */
    private void generateConvertedLeadsReportChart(Map<String, MarketingDashboardModel> map) {
        convertedLeadsReportChart.setLicenceKey(licenceKey);
        com.anychart.a_2.a().a(convertedLeadsReportChart);

        com.anychart.b.a_2 lineChart = com.anychart.b_2.f();
        lineChart.a(true);
        lineChart.a(5d, 5d, 5d, 5d);
        lineChart.f().a(g.POINT);
        lineChart.c(false);
        lineChart.d(0).a(false);
        lineChart.c(0).b().a(-80);
        lineChart.b().a(false);

        List<com.anychart.a.a.a.a_2> data = new ArrayList<>();
        String abbreviate = "";
        long maxValue = 0;
        int valueFactor = 0;

        // Pick the scale (K/M/B) from the largest opportunity amount
        for (int i = 0; i < Objects.requireNonNull(map.keySet().toArray()).length; i++) {
            // Index i is used on both keySet().toArray() and values().toArray(). This relies on
            // both arrays following the same iteration order of the unchanged map, so that x and
            // its model come from one entry.
            String s = Objects.requireNonNull(map.keySet().toArray())[i].toString();
            MarketingDashboardModel marketingDashboardModel = map.values().toArray(new MarketingDashboardModel[0])[i];

            Integer leadsCount = marketingDashboardModel.getTotalConvertedCount();
            Long amount = marketingDashboardModel.getOpportunityAmount();

            // The converted count fills the first value and the amount fills value2; the remaining
            // slots are null.
            data.add(new CustomDataEntry(s, leadsCount, amount, null, null, null, null));

            // Worked example with amounts 500, 2500000 and 40000. The first sets maxValue 500 and
            // factor 1. The second sets maxValue 2500000, factor 1000000 and "M". The third is not
            // above maxValue, so it is ignored. The scale therefore always follows the largest
            // amount seen, not the last one. If every amount is 0 or below, valueFactor stays 0
            // and abbreviate stays "". The amount is unboxed here, so it must be non-null.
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

        // The same format string is applied here and to the series2 labels below, so change both
        // together. With factor 1000000 and abbreviate "M", an amount of 2500000 shows as ₹2.5M.
        lineChart.d(0).b().b("\u20b9{%Value}{scale:(" + valueFactor + ")(1)|(" + abbreviate + ")}");
        lineChart.d(0).b("#d87b80");

        com.anychart.d.b_2 set = com.anychart.d.b_2.b();
        set.b(data);

        com.anychart.d.a_2 Value1 = set.b("{ x: 'x', value: 'value' }");
        com.anychart.d.a_2 Value2 = set.b("{ x: 'x', value: 'value2' }");

        com.anychart.c.b.a.g series1 = lineChart.d(Value1);
        series1.b("Converted Leads");
        series1.c("#d87b80");
        series1.b().b().a(true);
        com.anychart.c.d.g series1Marker = series1.b().b();
        series1Marker.a(com.anychart.e.c_2.CIRCLE);
        series1Marker.a(4d);
        h series1LabelSettings = series1.c();
        series1LabelSettings.c("right");
        series1LabelSettings.a(com.anychart.e.a_2.LEFT_CENTER);
        series1LabelSettings.a(5d);
        series1LabelSettings.b(5d);


        com.anychart.c.b.a.g series2 = lineChart.d(Value2);
        series2.b("Opportunity Amount");
        series2.c("#F5A014");
        series2.b().b().a(true);
        com.anychart.c.d.g series2Marker = series2.b().b();
        series2Marker.a(com.anychart.e.c_2.CIRCLE);
        series2Marker.a(4d);
        h series2LabelSettings = series2.c();
        series2LabelSettings.c("right");
        series2LabelSettings.a(com.anychart.e.a_2.LEFT_CENTER);
        series2LabelSettings.a(5d);
        series2LabelSettings.b(5d);
        series2LabelSettings.b("\u20b9{%Value}{scale:(" + valueFactor + ")(1)|(" + abbreviate + ")}");

        lineChart.a(0).a(true);
        lineChart.a(1).a(true);
        lineChart.e().a(true);
        lineChart.e().a(13d);
        lineChart.e().a(0d, 0d, 10d, 0d);
        convertedLeadsReportChart.setChart(lineChart);
    }

    /**
     * One line per map key, using getTotalLeadCreatedCount. It relies on the same key and value
     * order as the converted-leads chart.
     */
    private void generateLeadConversionRateReportChart(Map<String, MarketingDashboardModel> map) {
        leadConvertedRateReportChart.setLicenceKey(licenceKey);
        com.anychart.a_2.a().a(leadConvertedRateReportChart);

        com.anychart.b.a_2 lineChart = com.anychart.b_2.f();
        lineChart.a(true);
        lineChart.f().a(g.POINT);
        lineChart.c(false);
        lineChart.d(0).a(false);
        lineChart.c(0).b().a(-80);
        lineChart.b().a(false);

        List<com.anychart.a.a.a.a_2> data = new ArrayList<>();
        for (int i = 0; i < Objects.requireNonNull(map.keySet().toArray()).length; i++) {
            String s = Objects.requireNonNull(map.keySet().toArray())[i].toString();
            Integer marketingDashboardModel = (map.values().toArray(new MarketingDashboardModel[0])[i]).getTotalLeadCreatedCount();

            data.add(new CustomDataEntry(s, marketingDashboardModel, null, null, null, null, null));
        }

        com.anychart.d.b_2 set = com.anychart.d.b_2.b();
        set.b(data);

        com.anychart.d.a_2 Value1 = set.b("{ x: 'x', value: 'value' }");

        com.anychart.c.b.a.g series1 = lineChart.d(Value1);
        series1.b("Converted Leads");
        series1.b().b().a(true);
        com.anychart.c.d.g series1Marker = series1.b().b();
        series1Marker.a(com.anychart.e.c_2.CIRCLE);
        series1Marker.a(4d);
        h series1LabelSettings = series1.c();
        series1LabelSettings.c("right");
        series1LabelSettings.a(com.anychart.e.a_2.LEFT_CENTER);
        series1LabelSettings.a(5d);
        series1LabelSettings.b(5d);


        lineChart.a(0).a(true);
        lineChart.e().a(false);
        leadConvertedRateReportChart.setChart(lineChart);
    }

    /**
     * One slice per campaign key, and the centre total is the sum of lead counts. Each count is
     * unboxed for the sum, so it must be non-null.
     */
    private void generateLeadsByCampaignReportChart(Map<String, MarketingDashboardModel> map) {
        leadsByCampaignChart.setLicenceKey(licenceKey);
        com.anychart.a_2.a().a(leadsByCampaignChart);

        com.anychart.b.d_2 pie = com.anychart.b_2.g();

        List<com.anychart.a.a.a.a_2> data = new ArrayList<>();

        int marketingExecAmountCount = 0;

        for (int i = 0; i < Objects.requireNonNull(map.keySet().toArray()).length; i++) {
            String s = Objects.requireNonNull(map.keySet().toArray())[i].toString();
            MarketingDashboardModel marketingDashboardModel = (map.values().toArray(new MarketingDashboardModel[0])[i]);

            Integer leadCount = marketingDashboardModel.getLeadCount();

            data.add(new CustomDataEntry(s, leadCount, null, null, null, null, null));
            marketingExecAmountCount = marketingExecAmountCount + leadCount;
        }

        pie.b(data);
        pie.b().a(false);

        pie.b(false);
        pie.c().c("outside");
        pie.d().a(false);
        pie.a(40);
        com.anychart.c.d.d_2 label = pie.b(0);
        label.b("<span style=\"font-size: 20; color: #000; font-weight: bold;\">Total: " + marketingExecAmountCount + "</span>");
        label.a(true);
        label.a(com.anychart.f.a.a.a_2.CENTER);


        com.anychart.c.d.d_2 label2 = pie.b(0);
        label2.a(com.anychart.e.a_2.AUTO);
        label2.a(14, 0, 0, 14);

        leadsByCampaignChart.setChart(pie);
    }

    /**
     * The list is shown only for a non-empty result; anything else shows the illustration through
     * hideProgressBar.
     */
    public void getTopTenMarketingExecutivesReport() {

        topTenMarketingExecutivesReportAPICall.a(new f.d_2<TopTenMarketingExecutivesResponse>() {
            @Override
            public void onResponse(@NonNull f.b_2<TopTenMarketingExecutivesResponse> call, @NonNull u<TopTenMarketingExecutivesResponse> response) {
                if (RefreshTokenUtils.refreshToken(response.b(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgress();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            getTopTenMarketingExecutivesReport();
                        } else {
                            if (getBaseActivity() != null) {
                                getBaseActivity().startActivityClearTop(SignInEmailActivity.class);
                            }
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                }))
                    return;

                TopTenMarketingExecutivesResponse topTenMarketingExecutivesResponse = response.a();

                if (topTenMarketingExecutivesResponse != null && topTenMarketingExecutivesResponse.isSuccess() && topTenMarketingExecutivesResponse.getData() != null && topTenMarketingExecutivesResponse.getData().size() > 0) {
                    progressBarTopTenMarketingExecutive.setVisibility(View.GONE);
                    topTenMarketingExecutiveRV.setVisibility(View.VISIBLE);
                    topTenMarketingExecutiveIllus.setVisibility(View.GONE);
                    // The data is replaced first, then the adapter is told to redraw every row.
                    topTenMarketingExecutiveAdapter.replaceAll(topTenMarketingExecutivesResponse.getData());
                    topTenMarketingExecutiveAdapter.notifyDataSetChanged();

                    // The listener is set again on each successful response. The position is
                    // looked up in the adapter's current data, so the click opens whoever is in
                    // that row now. The lead owner id is passed under "userId", and request code
                    // 1003 is used.
                    topTenMarketingExecutiveAdapter.setOnTopExecutiveClickListener(new TopTenMarketingExecutiveAdapter.OnTopTenMarketingExecutiveClickListener() {
                        @Override
                        public void onTopExecutiveClick(TopTenMarketingExecutiveAdapter adapter, int position, BaseRecyclerViewAdapter.ClickedOn clickedOn) {
                            Intent intentUserDetail = new Intent(Objects.requireNonNull(getActivity()), UserDetailActivity.class);
                            intentUserDetail.putExtra("userId", topTenMarketingExecutiveAdapter.get(position).getLeadOwnerId());
                            intentUserDetail.putExtra("isFromDashboard", "Executive Details");
                            startActivityForResult(intentUserDetail, 1003);
                        }
                    });
                } else {
                    hideProgressBar();
                }

            }

            // This calls the base hideProgress, not hideProgressBar, so the top-ten spinner, list
            // and illustration keep their current visibility.
            @Override
            public void onFailure(@NonNull f.b_2<TopTenMarketingExecutivesResponse> call, @NonNull Throwable t) {
                hideProgress();
            }

            // Empty or unsuccessful result: hides the spinner and the list, and shows the
            // illustration.
            private void hideProgressBar() {
                progressBarTopTenMarketingExecutive.setVisibility(View.GONE);
                topTenMarketingExecutiveRV.setVisibility(View.GONE);
                topTenMarketingExecutiveIllus.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebinds every view and installs a fresh top-ten adapter without fetching again. The new
     * adapter receives data only from the next top-ten response.
     */
    @Override
    public void update() {
        init();
    }

    /**
     * A data entry that carries up to six numbers. The first goes through the parent constructor,
     * and the rest are stored under keys "value2" to "value6". The line and campaign charts pass
     * null for the slots they don't use.
     */
    private class CustomDataEntry extends com.anychart.a.a.a.c_2 {
        CustomDataEntry(String x, Number value, Number value2, Number value3, Number value4, Number value5, Number value6) {
            super(x, value);
            setValue("value2", value2);
            setValue("value3", value3);
            setValue("value4", value4);
            setValue("value5", value5);
            setValue("value6", value6);
        }
    }

    /**
     * Cancels the nine calls created by the last onResume. Calls from earlier resumes were
     * overwritten and are not reached here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        statisticsReportAPICall.cancel();
        allLeadsBySourceAPICall.cancel();
        allLeadsByStatusAPICall.cancel();
        allOpportunitiesBySourceAPICall.cancel();
        allLeadsByIndustryAPICall.cancel();
        convertedLeadsReportAPICall.cancel();
        leadConversionRateReportAPICall.cancel();
        leadsByCampaignReportAPICall.cancel();
        topTenMarketingExecutivesReportAPICall.cancel();
    }
}
