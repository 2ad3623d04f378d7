/*
 * Drives the app through Robolectric against a stub backend started fresh for each test, then
 * asserts what the dashboards, their lists and their charts show. Most tests sign in through
 * openHome and dismiss the task popup that covers the home screen. They then read views by id
 * through the text, list, chart and fragment helpers. The later tests first store extra leads,
 * opportunities or calls through the same web services the app calls, and then check the figures
 * derived from them. Every test relies on the server and driver that setUp creates before it runs.
 */
package com.beldalix.salezshark.jobs;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.anychart.AnyChartView;
import com.anychart.charts.Cartesian;
import com.anychart.charts.CircularGauge;
import com.anychart.charts.Funnel;
import com.anychart.charts.Pie;
import com.beldalix.salezshark.AppDriver;
import com.beldalix.salezshark.TestSession;
import com.beldalix.salezshark.database.MasterTable;
import com.beldalix.salezshark.features.activity.activity.ActivityDetailActivity;
import com.beldalix.salezshark.features.authentication.activity.LandingActivity;
import com.beldalix.salezshark.features.dashboard.activity.ActivityReportListActiity;
import com.beldalix.salezshark.features.dashboard.activity.DashboardFilterActivity;
import com.beldalix.salezshark.features.dashboard.activity.TeamMemberSummaryActivity;
import com.beldalix.salezshark.features.dashboard.activity.WonOppLeaderBoardActivity;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.features.mytask.fragment.MyTaskFragment;
import com.beldalix.salezshark.features.opportunity.activity.OpportunityDetailActivity;
import com.beldalix.salezshark.features.shared.activity.UserDetailActivity;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.activity.AddUpdateActivityRequest;
import com.beldalix.salezshark.network.request.lead.LeadRequest;
import com.beldalix.salezshark.network.request.opportunity.OpportunityFormRequest;
import com.beldalix.salezshark.network.retrofit.ActivityWebServices;
import com.beldalix.salezshark.network.retrofit.LeadWebServices;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;
import com.beldalix.salezshark.network.retrofit.OpportunityWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stub.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The sales dashboard after sign-in (with its task popup, rows, leaderboard and master
 * data seeding), the marketing and activity dashboards, and the dashboard filter, each from the
 * app's own screens against the backend stand-in; then the figures the fragments derive from what
 * the test stores first. The seed: six colleagues with sales targets totalling 1,000,000; six
 * leads (one converted); opportunities won 80,000, lost 60,000 and three open (520,000).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    /**
     * Pattern of the closing date sent with a saved opportunity: two-digit day, two-digit month,
     * then the four-digit year, separated by slashes.
     */
    private static final String DAY = "dd/MM/yyyy";

    /**
     * Stub backend for the current test; tearDown stops it, and one test stops it early so that
     * later requests fail.
     */
    private Server server;
    /**
     * Starts screens, finds views by id or label, clicks, types, and reports the current activity
     * and dialog.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = Server.start(0);
        // The property is set before the driver is built and cleared again in tearDown, so each
        // test sees only its own server's address.
        System.setProperty("salezshark.host", server.baseUrl());
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps a later test from seeing the address of a server that is
        // already stopped.
        System.clearProperty("salezshark.host");
    }

    //========================
    // Sales dashboard
    //========================

    @Test
    public void signInShowsTheTaskPopupThenTheSalesDashboardAndSeedsMasterData() throws Exception {
        // Full sign-in from the landing screen: the email step and then the password step, each
        // confirmed by its own button.
        app.start(LandingActivity.class.getName());
        app.click("btn_sign_in");
        app.type("input_email", "demo@salezshark.example");
        app.click("txt_next");
        app.type("input_password", "Demo@1234");
        app.click("txt_sign_in");

        // The task popup opens over the home screen before the dashboard can be used, greeting the
        // signed-in user and naming a task.
        assertNotNull(app.dialog());
        assertEquals("Hey Dana Demo!", text("tv_activity_task_name_label"));
        assertEquals("Intro call with Ravi", text("tv_activity_task_subject"));
        app.click("iv_close_activity_tasks");

        assertTrue(app.current() instanceof HomeActivity);
        // The lookup only succeeds if sign-in stored the master data, with "Open Lead" under id 1.
        assertEquals(1, MasterTable.getId(app.current(), "Open Lead"));
        assertEquals("6", text("tv_stats_lead_count"));
        assertEquals("3", text("tv_stats_open_opp"));
        // The three open opportunities total 520,000 and are shown shortened as 520K, while the
        // lost amount of 60,000 is printed in full.
        assertEquals("520K", text("tv_stats_pipeline_con"));
        assertEquals("60000", text("tv_lost_opportunity"));
        assertEquals("Acme support renewal", text("tv_closed_opp_name"));
        // Funnel rows are keyed by stage name: Proposal holds 250,000 and Closed Won holds the
        // 80,000 of won business.
        Map<Object, Object> funnel = rows(((Funnel) chart("sales_pipeline_report_chart")).getData());
        assertEquals(250000L, ((Number) funnel.get("Proposal")).longValue());
        assertEquals(80000L, ((Number) funnel.get("Closed Won")).longValue());
        Cartesian openOpps = (Cartesian) chart("open_opp_chart");
        assertEquals(250000L, ((Number) openOpps.getSeries().get(0).getData().get("Acme POS rollout")).longValue());
        assertEquals(6, ((Cartesian) chart("sales_trend_chart")).getSeries().get(0).getData().size());
        // Both dashboard lists show five rows, although six colleagues are seeded; the
        // leaderboard's view-all screen lists all six.
        assertEquals(5, list("rv_db_won_opportunity_leaderboard").getAdapter().getItemCount());
        assertEquals(5, list("rv_db_active_sales_person").getAdapter().getItemCount());
    }

    @Test
    public void viewAllOfTheTaskPopupOpensTheTasks() throws Exception {
        openHome();
        assertNotNull(app.dialog());

        // View all closes the popup and puts MyTaskFragment into the home screen's content
        // container.
        app.click("tv_view_all_tasks");

        assertNull(app.dialog());
        assertTrue(fragment() instanceof MyTaskFragment);
    }

    @Test
    public void rowsOpenTheirOpportunityAndSalesperson() throws Exception {
        openHome();
        app.click("iv_close_activity_tasks");

        // Row index 1 is the second row, Sam Seller; back returns to the dashboard before the next
        // row is tapped.
        app.item("rv_db_active_sales_person", 1);
        assertTrue(app.current() instanceof UserDetailActivity);
        assertEquals("Sam Seller", text("tv_name"));
        app.back();

        app.item("rv_db_closed_opportunity", 0);
        assertTrue(app.current() instanceof OpportunityDetailActivity);
        // 0 is the default when the extra is absent, so this fails if the row opened the detail
        // without an opportunity id.
        assertTrue(app.current().getIntent().getLongExtra("opportunityId", 0) > 0);
    }

    @Test
    public void leaderboardViewAllListsEverySalesperson() throws Exception {
        openHome();
        app.click("iv_close_activity_tasks");

        // The leaderboard section only appears once its answer arrives, so shown waits for it
        // before the click.
        app.click(shown("iv_won_opp_leaderboard_view_all"));

        assertTrue(app.current() instanceof WonOppLeaderBoardActivity);
        assertEquals(6, list("rv_db_won_opp_leaderboard").getAdapter().getItemCount());
        // The first row is the signed-in user with the 80K of won business, formatted with the
        // rupee sign.
        assertEquals("Dana Demo", text("tv_opp_owner_name"));
        assertEquals("₹80K", text("tv_opp_amount"));
    }

    //========================
    // Marketing and activity dashboards
    //========================

    @Test
    public void marketingDashboardShowsLeadFiguresAndOpensAnExecutive() throws Exception {
        openHome();
        app.click("iv_close_activity_tasks");
        // Dashboard tabs are picked by their label.
        app.click("Marketing");

        assertEquals("6", text("tv_stats_all_new_leads_count"));
        assertEquals("2", text("tv_stats_campaign_sent"));
        assertEquals("2", text("tv_stats_lead_generated_through_campaign"));
        // The slices add up to six, the number of seeded leads.
        assertEquals(6, ((Number) total((Pie) chart("lead_by_source_chart"))).intValue());
        // Only checks that the status chart has data, not how it is split.
        assertTrue(sum(((Cartesian) chart("lead_by_status_chart")).getSeries().get(0).getData()) > 0);

        app.item("rv_db_top_ten_marketing_executives", 1);
        assertTrue(app.current() instanceof UserDetailActivity);
        assertEquals("Mia Marketer", text("tv_name"));
    }

    @Test
    public void activityDashboardOpensTheTeamSummaryAndTheReport() throws Exception {
        openHome();
        app.click("iv_close_activity_tasks");
        app.click("Activity");
        assertTrue(sum(((Cartesian) chart("activity_by_type_chart")).getSeries().get(0).getData()) > 0);
        assertEquals("1", text("tv_upcoming_task_calls"));
        assertEquals("1", text("tv_upcoming_task_meeting"));

        app.click(shown("iv_team_member_summary_view_all"));
        assertTrue(app.current() instanceof TeamMemberSummaryActivity);
        assertEquals(6, list("rv_db_team_member_summery").getAdapter().getItemCount());
        app.back();

        app.click(shown("iv_activity_report_view_all"));
        assertTrue(app.current() instanceof ActivityReportListActiity);
        // The subtitle carries the total of seven activities, which matches the row count because
        // seven is fewer than one page of ten.
        assertEquals("7", String.valueOf(((AppCompatActivity) app.current()).getSupportActionBar().getSubtitle()));
        assertEquals(7, list("rv_activity_report_list").getAdapter().getItemCount());

        app.item("rv_activity_report_list", 1);
        assertTrue(app.current() instanceof ActivityDetailActivity);
        assertTrue(app.current().getIntent().getLongExtra("activityId", 0) > 0);
        // The detail screen is filled from the tapped activity, so its agenda field shows that
        // row's agenda.
        assertEquals("Demo at Acme", text("et_aad_agenda"));
    }

    //========================
    // Filter
    //========================

    @Test
    public void filterByTeamAndUserNarrowsTheDashboards() throws Exception {
        openHome();
        app.click("iv_close_activity_tasks");

        // The filter opens from the options menu; the team is picked after searching for "North".
        app.menu("Filter");
        assertTrue(app.current() instanceof DashboardFilterActivity);
        app.click("Team");
        app.type("et_search", "North");
        app.click("North Sales");
        app.click("User");
        // After North Sales is picked, the User tab lists only that team's members, so find
        // returns null for Mia Marketer.
        assertNull("the team's members only", app.find("Mia Marketer"));
        app.click("Sam Seller");
        app.menu("menu_filter_apply");

        assertTrue(app.current() instanceof HomeActivity);
        // Applying stores Sam Seller's user id and returns home, where each figure narrows to his
        // records: one lead, one open opportunity, a 200K target and one row.
        assertEquals(2923, PreferenceUtils.getFilterUserId());
        assertEquals("1", text("tv_stats_lead_count"));
        assertEquals("1", text("tv_stats_open_opp"));
        assertEquals("Target Sales: ₹200K", text("target_sales_legend"));
        assertEquals(1, list("rv_db_active_sales_person").getAdapter().getItemCount());
        assertEquals("1", text("tv_stats_all_new_leads_count"));
        app.click("Activity");
        assertEquals(1, list("rv_db_team_member_summery").getAdapter().getItemCount());
    }

    @Test
    public void aPeriodWithoutRecordsShowsEmptyFiguresAndIllustrations() throws Exception {
        openHome();
        app.click("iv_close_activity_tasks");

        app.menu("Filter");
        // "Last Year" covers no seeded records, so every figure comes from empty results.
        app.click("Last Year");
        app.menu("menu_filter_apply");

        assertEquals("0", text("tv_stats_lead_count"));
        // With zero leads the conversion reads 0%, and the closed and open sections hide their
        // lists and show illustrations.
        assertEquals("0%", text("tv_stats_lead_conversion_percent"));
        assertEquals("0", text("tv_lost_opportunity"));
        assertTrue(app.find("closed_opp_illus").isShown());
        assertFalse(list("rv_db_closed_opportunity").isShown());
        assertTrue(app.find("open_opp_illus").isShown());
    }

    @Test
    public void aFilterWhoseOptionsFailedToLoadKeepsTheSavedOne() throws Exception {
        openHome();
        app.click("iv_close_activity_tasks");
        app.menu("Filter");
        app.click("Last Year");
        app.menu("menu_filter_apply");
        // The time filter saved by a successful apply, compared again at the end.
        String saved = PreferenceUtils.getDashboardTimeFilters();

        // With the server stopped, the filter screen cannot load its options; clearing and
        // applying must neither leave that screen nor overwrite the saved time filter.
        server.stop();
        app.menu("Filter");
        app.click("tv_dashboard_filter_clear");
        app.click("tv_dashboard_filter_clear_all");
        app.menu("menu_filter_apply");
        assertTrue(app.current() instanceof DashboardFilterActivity);
        assertEquals(saved, PreferenceUtils.getDashboardTimeFilters());
    }

    //========================
    // Figures the fragments derive
    //========================

    @Test
    public void storedRecordsMoveTheStatisticsAndTheTargetGauge() throws Exception {
        // Signs in without screens, so the records below are stored before the dashboard first
        // loads.
        TestSession.signIn("demo@salezshark.example", "Demo@1234");
        saveLead("Bose", "Converted");
        saveOpportunity("Bose ERP", 420000, "Closed Won", -3);
        saveOpportunity("Bose CRM", 30000, "Closed Won", -3);
        saveOpportunity("Bose HR", 40000, "Closed Lost", -2);
        app.start(HomeActivity.class.getName());
        app.click("iv_close_activity_tasks");

        // Leads 6 + 1 = 7; converted 2 of 7 is 28.57, shown as 28% with the fraction dropped; won
        // 3 of 5 closed is 60%; lost 60,000 + 40,000 = 100,000.
        assertEquals("7", text("tv_stats_lead_count"));
        assertEquals("28%", text("tv_stats_lead_conversion_percent"));
        assertEquals("60%", text("tv_stats_opp_won_percent"));
        assertEquals("100000", text("tv_lost_opportunity"));
        // Won 80,000 + 420,000 + 30,000 = 530,000 against the 1,000,000 target gives 53, so the
        // filled range runs from 0 to 53 and the remaining one from 53 to 100.
        CircularGauge gauge = (CircularGauge) chart("closed_sales_actual_vs_target_chart");
        assertEquals(53, gauge.getData().getValues().get(0).intValue());
        assertTrue(gauge.getRange(0).contains("from:0,\n    to: 53,"));
        assertTrue(gauge.getRange(1).contains("from: 53,\n    to: 100,"));
        // The first series counts won opportunities (3) and the second lost ones (2).
        Cartesian wonVsLost = (Cartesian) chart("opp_won_vs_loss_chart");
        assertEquals(3L, sum(wonVsLost.getSeries().get(0).getData()));
        assertEquals(2L, sum(wonVsLost.getSeries().get(1).getData()));
    }

    @Test
    public void actualSalesAboveTheTargetFillTheGauge() throws Exception {
        TestSession.signIn("demo@salezshark.example", "Demo@1234");
        // Filtered to Dana Demo, actual is 80K + 520K = 600K against her 500K target, so the gauge
        // value is 120 while its first range still stops at 100.
        saveOpportunity("Bose ERP", 520000, "Closed Won", -1);
        app.start(HomeActivity.class.getName());
        app.click("iv_close_activity_tasks");
        app.menu("Filter");
        app.click("User");
        app.click("Dana Demo");
        app.menu("menu_filter_apply");

        CircularGauge gauge = (CircularGauge) chart("closed_sales_actual_vs_target_chart");
        assertEquals("Actual Sales: ₹600K", text("actual_sales_legend"));
        assertEquals("Target Sales: ₹500K", text("target_sales_legend"));
        assertEquals(120, gauge.getData().getValues().get(0).intValue());
        assertTrue(gauge.getRange(0).contains("to: 100,"));
    }

    @Test
    public void activityReportPagesTenAtATime() throws Exception {
        TestSession.signIn("demo@salezshark.example", "Demo@1234");
        // Calls dated 20 to 24 days back join the seven seeded activities, twelve in all.
        for (int i = 0; i < 5; i++) saveCall("Call " + i, -20 - i);
        openHome();
        app.click("iv_close_activity_tasks");
        app.click("Activity");
        app.click(shown("iv_activity_report_view_all"));
        RecyclerView report = list("rv_activity_report_list");
        assertEquals(10, report.getAdapter().getItemCount());

        // Scrolling far past the end asks for the next page; settle lets that load finish before
        // counting, and 12 = 10 + 2.
        report.scrollBy(0, 100000);
        app.settle();

        assertEquals(12, report.getAdapter().getItemCount());
    }

    //========================
    // Helpers
    //========================

    private void openHome() throws Exception {
        // Signs in only when no access token is stored, so a test that already signed in through
        // TestSession keeps its session and the records it saved.
        if (PreferenceUtils.getAccessToken() == null) TestSession.signIn("demo@salezshark.example", "Demo@1234");
        app.start(HomeActivity.class.getName());
    }

    /** The id once its view shows: a section appears when its answer has come back, which under load can take a while. */
    private String shown(String id) {
        // Polls at most 50 times, 100 ms apart, about five seconds, and returns the id either way,
        // so a view that stays hidden makes the following click fail.
        for (int i = 0; i < 50 && (app.find(id) == null || !app.find(id).isShown()); i++) app.waitFor(100);
        return id;
    }

    private String text(String id) {
        View view = app.find(id);
        // A missing view fails with a message naming the id instead of a NullPointerException; the
        // cast fails if the view is not a TextView.
        assertNotNull("no view " + id, view);
        return ((TextView) view).getText().toString();
    }

    private RecyclerView list(String id) {
        // Yields null when the id is not found, and the caller then fails on getAdapter.
        return (RecyclerView) app.find(id);
    }

    private Object chart(String id) {
        // Callers cast the result to the chart type they expect for that view.
        return ((AnyChartView) app.find(id)).getChart();
    }

    private android.support.v4.app.Fragment fragment() {
        // Only valid while HomeActivity is current; fl_content is the container holding the
        // section on show.
        return ((HomeActivity) app.current()).getSupportFragmentManager().findFragmentById(com.beldalix.salezshark.R.id.fl_content);
    }

    private static Map<Object, Object> rows(java.util.List<com.anychart.chart.common.dataentry.DataEntry> data) {
        Map<Object, Object> rows = new HashMap<>();
        // Maps each entry's "x" to its "value"; a repeated x keeps the last value.
        for (com.anychart.chart.common.dataentry.DataEntry e : data) rows.put(e.getValue("x"), e.getValue("value"));
        return rows;
    }

    private static Object total(Pie pie) {
        int total = 0;
        // Adds the slice values as ints and returns the boxed total, which callers read through
        // Number.
        for (com.anychart.chart.common.dataentry.DataEntry e : pie.getData()) total += ((Number) e.getValue("value")).intValue();
        return total;
    }

    private static long sum(Map<String, Object> values) {
        long total = 0;
        // Adds every series value as a long; a value that is not a Number throws
        // ClassCastException.
        for (Object v : values.values()) total += ((Number) v).longValue();
        return total;
    }

    private static String day(int fromToday) {
        // The int offset times the long DAY_IN_MILLIS is computed as a long, so large offsets do
        // not overflow; -3 gives the date three days before now in the default time zone.
        return new SimpleDateFormat(DAY, Locale.ENGLISH).format(new Date(System.currentTimeMillis() + fromToday * DateUtils.DAY_IN_MILLIS));
    }

    /** Saves a lead the way the create screen does: field id to value, a status picked by its label. */
    private static void saveLead(String lastName, String status) throws IOException {
        LeadRequest form = new LeadRequest();
        form.setUserId(PreferenceUtils.getUserId());
        HashMap<String, Object> values = new HashMap<>();
        values.put("3", lastName);
        values.put("4", lastName + " Ltd");
        // The status id is looked up by its label in the create form the server returns, so the
        // test does not depend on how the options are numbered.
        values.put("8", pick(RequestController.createService(LeadWebServices.class).fetchForm("salezSharkMobileApi/V3/prepCreateLead", form).execute().body(), "leadStatus", status));
        // The form request only carried the user id; the save goes out as a second request
        // wrapping the values.
        LeadRequest request = new LeadRequest();
        request.setLeadParam(new LeadRequest.LeadParam(values));
        request.setUserId(PreferenceUtils.getUserId());
        assertSaved(RequestController.createService(LeadWebServices.class).saveOrUpdate(LeadWebServices.SAVE_LEAD, request).execute().body());
    }

    /** Saves an opportunity of the Acme account at a stage, closing some days from today. */
    private static void saveOpportunity(String name, long amount, String stage, int closingInDays) throws IOException {
        OpportunityFormRequest form = new OpportunityFormRequest();
        form.setUserId(PreferenceUtils.getUserId());
        // Fetched once and used for both the account and the stage lookups.
        FetchFilterResponse createForm = RequestController.createService(OpportunityWebServices.class)
                .fetchForm("salezSharkMobileApi/V3/prepCreateOpportunity", form).execute().body();
        HashMap<String, Object> values = new HashMap<>();
        values.put("301", name);
        values.put("302", pick(createForm, "accountName", "Acme Retail"));
        // The amount is sent as text, and the closing date is sent in the DAY pattern through day.
        values.put("304", String.valueOf(amount));
        values.put("305", pick(createForm, "stage", stage));
        values.put("308", day(closingInDays));
        OpportunityFormRequest request = new OpportunityFormRequest();
        request.setParams(new OpportunityFormRequest.Params(values));
        request.setUserId(PreferenceUtils.getUserId());
        assertSaved(RequestController.createService(OpportunityWebServices.class).saveOrUpdate(OpportunityWebServices.SAVE_OPPORTUNITY, request).execute().body());
    }

    /** Plans a call for the signed-in user, as the plan screen sends it. */
    private static void saveCall(String agenda, int inDays) throws IOException {
        // Start and due times use day, month, year, time and zone offset, unlike the opportunity's
        // closing date.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss Z", Locale.ENGLISH);
        // A negative inDays places the call in the past.
        long start = System.currentTimeMillis() + inDays * DateUtils.DAY_IN_MILLIS;
        AddUpdateActivityRequest request = new AddUpdateActivityRequest();
        request.setUserId(PreferenceUtils.getUserId());
        request.setActivityOwnerID(PreferenceUtils.getUserId());
        request.setAssignTo(PreferenceUtils.getUserId());
        request.setSubject(66);
        request.setOtherSubject(agenda);
        request.setStartDate(format.format(new Date(start)));
        // The due time is one hour after the start.
        request.setDueDate(format.format(new Date(start + DateUtils.HOUR_IN_MILLIS)));
        request.setPriority(82);
        // Saved as not completed and without a reminder.
        request.setIsCompleted("N");
        request.setHasReminder("N");
        assertSaved(RequestController.createService(ActivityWebServices.class).addActivity(ActivityWebServices.ADD_ACTIVITY, request).execute().body());
    }

    /** The id of the option with that label which the form offers for a field. */
    private static long pick(FetchFilterResponse form, String formFieldName, String label) {
        // Searches every section and field; the first matching option wins, and the same label
        // under another field name is ignored.
        for (ArrayList<ValueModel> section : form.getData().values()) {
            for (ValueModel field : section) {
                if (!formFieldName.equals(field.getFormFieldName())) continue;
                for (PickListModel option : field.getValues()) if (label.equals(option.getValue())) return option.getId();
            }
        }
        // A missing option fails the test with a message naming the label and the field, rather
        // than saving a record with no usable id.
        throw new AssertionError("no " + label + " for " + formFieldName);
    }

    private static void assertSaved(com.beldalix.salezshark.network.BaseResponse response) {
        // On failure the assertion shows the server's own message.
        assertTrue(response.getMessage(), response.isSuccess());
    }
}
