/*
 * Declares a Retrofit service for the dashboard screens, where each method maps to one GET
 * endpoint and returns an unexecuted Call whose reply the configured converter turns into the
 * named response type. Every endpoint URL is built at compile time from WEB_APP_BASE_URL, which is
 * absolute, so these requests go to that prefix rather than to the base URL the Retrofit instance
 * was built with. Apart from the two filter lookups, which send userId, every method sends the
 * same four query parameters: userFilter, moduleType, timeFilter and teamFilter. getActivityReport
 * alone adds pageIndex. Several methods share one response type, so changing such a class changes
 * how all of them parse.
 */
package com.beldalix.salezshark.network.retrofit;

import com.beldalix.salezshark.network.response.dashboard.ActivityDashboardListResponse;
import com.beldalix.salezshark.network.response.dashboard.ActivityDashboardResponse;
import com.beldalix.salezshark.network.response.dashboard.ClosedOpportunitiesResponse;
import com.beldalix.salezshark.network.response.dashboard.ConvertedLeadMarketingDBResponse;
import com.beldalix.salezshark.network.response.dashboard.DashboardFilterResponse;
import com.beldalix.salezshark.network.response.dashboard.DashboardSalesResponse;
import com.beldalix.salezshark.network.response.dashboard.MarketingDashboardResponse;
import com.beldalix.salezshark.network.response.dashboard.MarketingLeadStatusResponse;
import com.beldalix.salezshark.network.response.dashboard.MarketingStatsDashboardResponse;
import com.beldalix.salezshark.network.response.dashboard.SalesPipelineReportResponse;
import com.beldalix.salezshark.network.response.dashboard.TopTenMarketingExecutivesResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit.create builds the implementation at runtime. The interface itself keeps no state, but
 * each Call it returns can be executed or enqueued only once, so a retry or refresh needs a new
 * call or call.clone().
 */
public interface DashboardWebServices {

    /**
     * The trailing slash matters: appending a path such as activity/getActivityByStatus gives a
     * separate segment, while without it the version segment and the path would run together.
     * Because this prefix is absolute, Retrofit ignores the builder's base URL for every endpoint
     * below.
     */
    String WEB_APP_BASE_URL = "https://app.crm-service.example/dashboard/V1/";

    String GET_ACTIVITY_BY_STATUS = WEB_APP_BASE_URL + "activity/getActivityByStatus";
    String GET_ACTIVITY_BY_TYPE = WEB_APP_BASE_URL + "activity/getActivityByType";
    /**
     * getActivityReport is the only call with a pageIndex query parameter, so this report is the
     * one fetched page by page, and each page needs its own Call.
     */
    String GET_ACTIVITY_REPORT = WEB_APP_BASE_URL + "activity/getActivityReport";
    /**
     * Under the marketing segment, the lead-by-industry, lead-by-source and opportunity-by-source
     * breakdowns parse into MarketingDashboardResponse, while getAllLeadsByStatus reads
     * MarketingLeadStatusResponse instead.
     */
    String GET_ALL_LEADS_BY_INDUSTRY = WEB_APP_BASE_URL + "marketing/getAllLeadsByIndustry";
    String GET_ALL_LEADS_BY_SOURCE = WEB_APP_BASE_URL + "marketing/getAllLeadsBySource";
    String GET_ALL_LEADS_BY_STATUS = WEB_APP_BASE_URL + "marketing/getAllLeadsByStatus";
    String GET_ALL_OPPORTUNITIES_BY_SOURCE = WEB_APP_BASE_URL + "marketing/getAllOpportunitiesBySource";
    /**
     * Read into DashboardSalesResponse, the type getSalesDashboardStats also uses, so a change to
     * that class affects both calls.
     */
    String GET_CLOSED_SALES_ACTUAL_VS_TARGET = WEB_APP_BASE_URL + "sales/getClosedSalesActualVsTarget";
    String GET_CONVERTED_LEADS_REPORT = WEB_APP_BASE_URL + "marketing/getConvertedLeadsReport";
    /**
     * The user filter lookup is called with userId and moduleType instead of the four report
     * filters. It returns DashboardFilterResponse, the type shared with the team member lookup at
     * GET_TEAM_MEMBER_BY_TEAM_ID.
     */
    String GET_DASHBOARD_FILTERS = WEB_APP_BASE_URL + "utility/getUserFilter";
    /**
     * Fetched by downloadActivityReport, which parses the reply through the converter into
     * TopTenMarketingExecutivesResponse, the same type as getTopTenMarketingExecutivesReport.
     */
    String GET_DOWNLOAD_ACTIVITY_REPORT = WEB_APP_BASE_URL + "activity/downloadActivityReport";
    /**
     * Forecast, sales trend, lost, won versus lost, won leaderboard and all three top-five
     * endpoints are read into ClosedOpportunitiesResponse, so a field added to or removed from
     * that class changes parsing for all eight.
     */
    String GET_FORECAST_REPORT = WEB_APP_BASE_URL + "sales/getForecastReport";
    /**
     * Leads by campaign, converted leads and lead conversion rate share
     * ConvertedLeadMarketingDBResponse.
     */
    String GET_LEADS_BY_CAMPAIGN_REPORT = WEB_APP_BASE_URL + "marketing/getLeadsByCampaignReport";
    String GET_LEAD_CONVERSION_RATE_REPORT = WEB_APP_BASE_URL + "marketing/getLeadConversionRateReport";
    String GET_LOST_OPP = WEB_APP_BASE_URL + "sales/getLostOpportunity";
    /**
     * The marketing statistics call is getStatisticsReport on marketing/getStatisticsReport, while
     * the sales counterpart is getSalesDashboardStats on sales/getStatistics. The two differ in
     * both path and method name and use separate response types.
     */
    String GET_MARKETING_DASHBOARD_STATS = WEB_APP_BASE_URL + "marketing/getStatisticsReport";
    /**
     * These three most-activity endpoints, like every activity endpoint except getUpcomingTask and
     * downloadActivityReport, are read into ActivityDashboardListResponse.
     */
    String GET_MOST_CALL_MADE = WEB_APP_BASE_URL + "activity/getMostCallMade";
    String GET_MOST_EMAIL_SENT = WEB_APP_BASE_URL + "activity/getMostEmailSent";
    String GET_MOST_MEETING_HELD = WEB_APP_BASE_URL + "activity/getMostMeetingHeld";
    String GET_SALES_DASHBOARD_STATS = WEB_APP_BASE_URL + "sales/getStatistics";
    String GET_SALES_PIPELINE_REPORT = WEB_APP_BASE_URL + "sales/getSalesPipelineReport";
    String GET_SALES_TREND = WEB_APP_BASE_URL + "sales/getSalesTrend";
    /**
     * Takes teamId on top of userId and moduleType, so the member list can be narrowed to one
     * team. Because teamId is a primitive int, it is always sent.
     */
    String GET_TEAM_MEMBER_BY_TEAM_ID = WEB_APP_BASE_URL + "utility/getTeamMemberByTeamId";
    String GET_TEAM_MEMEBER_SUMMARY = WEB_APP_BASE_URL + "activity/getTeamMemberSummary";
    /**
     * No parameter carries a row count, so the client cannot change how many records the top-five
     * endpoints return.
     */
    String GET_TOP_FIVE_ACTIVE_SALES_PERSON = WEB_APP_BASE_URL + "sales/getTopFiveActiveSalesPerson";
    String GET_TOP_FIVE_CLOSED_OPP = WEB_APP_BASE_URL + "sales/getTopFiveClosedOpportunity";
    String GET_TOP_FIVE_OPEN_OPP = WEB_APP_BASE_URL + "sales/getTopFiveOpenOpportunity";
    String GET_TOP_TEN_MARKETING_EXECUTIVES_REPORT = WEB_APP_BASE_URL + "marketing/getTopTenMarketingExecutivesReport";
    /**
     * getUpcomingTask is the only activity endpoint read into ActivityDashboardResponse rather
     * than the list type, and it is declared with the sales and marketing statistics calls.
     */
    String GET_UPCOMING_TASK = WEB_APP_BASE_URL + "activity/getUpcomingTask";
    String GET_WON_OPP_LEADERBOARD = WEB_APP_BASE_URL + "sales/getWonOpportunityLeaderBoard";
    String GET_WON_VS_LOST_OPP = WEB_APP_BASE_URL + "sales/getWonVsLostOpportunity";

    // Parameters {userId, moduleType}
    @GET(GET_DASHBOARD_FILTERS)
    Call<DashboardFilterResponse> getDashboardFilter(@Query("userId") int userId
            , @Query("moduleType") String moduleType);

    // To get team members by team id
    @GET(GET_TEAM_MEMBER_BY_TEAM_ID)
    Call<DashboardFilterResponse> getTeamMemberByTeamId(@Query("userId") int userId
            , @Query("moduleType") String moduleType, @Query("teamId") int teamId);

    /**
     * Dashboard stats details
     */
    // Sales dashboard
    @GET(GET_SALES_DASHBOARD_STATS)
    Call<DashboardSalesResponse> getSalesDashboardStats(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Marketing dashboard
    @GET(GET_MARKETING_DASHBOARD_STATS)
    Call<MarketingStatsDashboardResponse> getStatisticsReport(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Activity dashboard
    @GET(GET_UPCOMING_TASK)
    Call<ActivityDashboardResponse> getUpcomingTask(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    /**
     * Sales Charts
     */
    // Closed Sales Actual Vs Target
    @GET(GET_CLOSED_SALES_ACTUAL_VS_TARGET)
    Call<DashboardSalesResponse> getClosedSalesActualVsTarget(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);
    /**
     * Query parameters go out in declaration order, so getMostCallMade(12, "A", "B", 3) requests
     * activity/getMostCallMade?userFilter=12&moduleType=A&timeFilter=B&teamFilter=3. The int
     * filters are always sent, even as 0, while Retrofit leaves a null moduleType or timeFilter
     * out of the URL.
     */
    @GET(GET_MOST_CALL_MADE)
    Call<ActivityDashboardListResponse> getMostCallMade(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Leads By Campaign Report
    @GET(GET_LEADS_BY_CAMPAIGN_REPORT)
    Call<ConvertedLeadMarketingDBResponse> getLeadsByCampaignReport(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Sales Pipeline Report
    @GET(GET_SALES_PIPELINE_REPORT)
    Call<SalesPipelineReportResponse> getSalesPipelineReport(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Forecast Report
    @GET(GET_FORECAST_REPORT)
    Call<ClosedOpportunitiesResponse> getForecastReport(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Sales Trend Report
    @GET(GET_SALES_TREND)
    Call<ClosedOpportunitiesResponse> getSalesTrend(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);
    /**
     * Same parameters and response type as getMostCallMade and getMostMeetingHeld, differing only
     * in path, so one response handler can serve all three.
     */
    @GET(GET_MOST_EMAIL_SENT)
    Call<ActivityDashboardListResponse> getMostEmailSent(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Won Vs Lost Opportunity
    @GET(GET_WON_VS_LOST_OPP)
    Call<ClosedOpportunitiesResponse> getWonVsLostOpportunity(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);
    /**
     * Retrofit URL-encodes each query value, so a timeFilter with spaces or reserved characters is
     * escaped instead of breaking the query string.
     */
    @GET(GET_MOST_MEETING_HELD)
    Call<ActivityDashboardListResponse> getMostMeetingHeld(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Lost Opportunity
    @GET(GET_LOST_OPP)
    Call<ClosedOpportunitiesResponse> getLostOpportunity(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Download Activities report
    @GET(GET_DOWNLOAD_ACTIVITY_REPORT)
    Call<TopTenMarketingExecutivesResponse> downloadActivityReport(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Won Opportunity LeaderBoard
    @GET(GET_WON_OPP_LEADERBOARD)
    Call<ClosedOpportunitiesResponse> getWonOpportunityLeaderBoard(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    /**
     * Opportunities
     */
    // Top Five Open Opportunity
    @GET(GET_TOP_FIVE_OPEN_OPP)
    Call<ClosedOpportunitiesResponse> getTopFiveOpenOpportunity(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Top Five ActiveSales Person
    @GET(GET_TOP_FIVE_ACTIVE_SALES_PERSON)
    Call<ClosedOpportunitiesResponse> getTopFiveActiveSalesPerson(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Top Five Closed Opportunity
    @GET(GET_TOP_FIVE_CLOSED_OPP)
    Call<ClosedOpportunitiesResponse> getTopFiveClosedOpportunity(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    /**
     * Marketing
     */
    // Converted Leads Report
    @GET(GET_CONVERTED_LEADS_REPORT)
    Call<ConvertedLeadMarketingDBResponse> getConvertedLeadsReport(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Lead Conversion Rate
    @GET(GET_LEAD_CONVERSION_RATE_REPORT)
    Call<ConvertedLeadMarketingDBResponse> getLeadConversionRateReport(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // Top Ten Marketing Executives
    @GET(GET_TOP_TEN_MARKETING_EXECUTIVES_REPORT)
    Call<TopTenMarketingExecutivesResponse> getTopTenMarketingExecutivesReport(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);
    /**
     * Declared among the marketing calls but targets the activity segment and reads
     * ActivityDashboardListResponse, like getActivityByType.
     */
    @GET(GET_ACTIVITY_BY_STATUS)
    Call<ActivityDashboardListResponse> getActivityByStatus(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // All Leads By Industry
    @GET(GET_ALL_LEADS_BY_INDUSTRY)
    Call<MarketingDashboardResponse> getAllLeadsByIndustry(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // All Opportunities By Source
    @GET(GET_ALL_OPPORTUNITIES_BY_SOURCE)
    Call<MarketingDashboardResponse> getAllOpportunitiesBySource(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // All leads By Status
    @GET(GET_ALL_LEADS_BY_STATUS)
    Call<MarketingLeadStatusResponse> getAllLeadsByStatus(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);
    /**
     * Uses GET_TEAM_MEMEBER_SUMMARY under the activity segment, not the utility lookup behind
     * getTeamMemberByTeamId, and takes the four report filters with no teamId; teamFilter is its
     * only team selector.
     */
    @GET(GET_TEAM_MEMEBER_SUMMARY)
    Call<ActivityDashboardListResponse> getTeamMemberSummary(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    // All Leads By Source
    @GET(GET_ALL_LEADS_BY_SOURCE)
    Call<MarketingDashboardResponse> getAllLeadsBySource(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);

    /**
     * Activity Table
     */
    // Get all Activity
    @GET(GET_ACTIVITY_REPORT)
    Call<ActivityDashboardListResponse> getActivityReport(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter, @Query("pageIndex") int pageIndex);

    //All Activity By Type
    @GET(GET_ACTIVITY_BY_TYPE)
    Call<ActivityDashboardListResponse> getActivityByType(@Query("userFilter") int userFilter
            , @Query("moduleType") String moduleType, @Query("timeFilter") String timeFilter
            , @Query("teamFilter") int teamFilter);
}
