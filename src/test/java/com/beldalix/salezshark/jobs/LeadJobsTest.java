/*
 * Drives the lead screens end to end under Robolectric: each test starts a fresh in-process Server
 * on a free port, points the app at it through the host system property, signs in, and opens the
 * leads list from the home drawer before acting through AppDriver. The private click, type, menu,
 * item and screen wrappers each wait out a showing progress dialog afterwards, so the next step
 * sees the answered screen rather than the loading one. Assertions read the driver's text dump of
 * the screen, where each view prints as its id in brackets followed by its text, and row cuts one
 * lead's part out of that dump. Each test runs against a newly started server that is stopped
 * after it.
 */
package com.beldalix.salezshark.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.beldalix.salezshark.AppDriver;
import com.beldalix.salezshark.CallLogProvider;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.TestSession;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.lead.LeadRequest;
import com.beldalix.salezshark.network.retrofit.LeadWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;

import stub.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The lead jobs through the app's own screens against the in-process stand-in: the
 * signed-in user opens Leads from the home drawer and works from there.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadJobsTest {
    private Server server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; baseUrl then reports the one it got, which
        // the next line hands to the app before the first network call.
        server = Server.start(0);
        System.setProperty("salezshark.host", server.baseUrl());
        TestSession.signIn("demo@salezshark.example", "Demo@1234");
        app = new AppDriver();
        app.start("com.beldalix.salezshark.features.lead.activity.HomeActivity");
        if (app.dialog() != null) app.back(); // the dashboard's once-a-run popup of today's tasks
        item("left_drawer", 3);
        // Closes the dialog shown on opening the list; the tests expect it here, while
        // convertLead, which reopens the list, clicks it only when a dialog is up.
        click("tv_another_time");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits out the progress dialog of a call still on its way (a busy machine answers slowly). */
    private void busy() {
        // Gives up after at most 50 settles without failing, leaving the following assertion to
        // report a screen still loading; the progress-bar id check keeps it from waiting on
        // dialogs that are not progress dialogs, such as confirmations.
        for (int i = 0; i < 50 && app.dialog() != null && app.dialog().findViewById(R.id.pb_progress_dialog) != null; i++) app.settle();
    }

    private void click(String name) {
        app.click(name);
        busy();
    }

    private void type(String name, String text) {
        app.type(name, text);
        busy();
    }

    private void menu(String name) {
        app.menu(name);
        busy();
    }

    private void item(String list, int position) {
        app.item(list, position);
        busy();
    }

    private String screen() {
        busy();
        return app.screen();
    }

    /** The printed row of a lead in the list, from its name to the next lead's. */
    private static String row(String list, String name) {
        // The trailing newline makes the name match exact, so a name that is only the start of a
        // longer one is not taken; an absent lead gives an empty string, which makes a following
        // contains check fail rather than throw.
        int start = list.indexOf("[tv_lead_name] " + name + "\n");
        if (start < 0) return "";
        // Searching from start + 1 skips this row's own marker; with no later lead the row runs to
        // the end of the dump. For example, in "[tv_lead_name] A\n x\n[tv_lead_name] B\n" the row
        // of A is "[tv_lead_name] A\n x\n".
        int end = list.indexOf("[tv_lead_name]", start + 1);
        return list.substring(start, end < 0 ? list.length() : end);
    }

    private void search(String query) {
        // The search box is the toolbar's action view rather than a screen element the driver
        // names, so the query is set on it directly; passing true submits it as if the user
        // pressed search.
        Toolbar toolbar = app.current().findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search_icon).getActionView()).setQuery(query, true);
        app.settle();
        busy();
    }

    @Test
    public void browseSearchAndSortLeads() {
        String list = screen();
        // In the default order the first of these two leads comes above the second.
        assertTrue(list.indexOf("Mr. Ravi Kumar") < list.indexOf("Ms. Anita Desai"));
        // Sorting goes through the sort sheet: open it, pick First Name, confirm with done.
        click("tv_sort_name");
        click("First Name");
        click("tv_sf_done");
        list = screen();
        // The three chained checks pin four leads in descending order of first name (V, R, M, J).
        assertTrue(list.indexOf("Mr. Vikram Singh") < list.indexOf("Mr. Ravi Kumar"));
        assertTrue(list.indexOf("Mr. Ravi Kumar") < list.indexOf("Meera Iyer"));
        assertTrue(list.indexOf("Meera Iyer") < list.indexOf("Mr. John Miller"));
        // A lower-case query still finds the lead, and a lead that does not match drops out of the
        // list.
        search("desai");
        list = screen();
        assertTrue(list.contains("Ms. Anita Desai"));
        assertFalse(list.contains("Mr. Ravi Kumar"));
    }

    @Test
    public void leadsByStatusAndRating() {
        // Tapping a status on the leads screen narrows the list to that status.
        click("Contacted");
        String list = screen();
        assertTrue(list.contains("Ms. Anita Desai"));
        assertFalse(list.contains("Mr. Ravi Kumar"));
        // Leads is reopened from the drawer before a rating, the second kind of filter, is picked.
        item("left_drawer", 3);
        click("Cold");
        list = screen();
        assertTrue(list.contains("Meera Iyer"));
        assertFalse(list.contains("Mr. Ravi Kumar"));
    }

    /** A missing mandatory field and a bad e-mail come back from the stand-in as errors on their rows; fixed, the lead is saved. */
    @Test
    public void createLeadThroughTheForm() {
        menu("menu_create_lead");
        // Company is left empty and the e-mail has no dot after its @, giving the two row errors
        // asserted below.
        type("Last Name *", "Rao");
        type("Email", "rao@steels");
        click("Rating");
        click("Warm");
        menu("action_save");
        String form = screen();
        assertTrue(form.contains("[tv_ctv_error] Company is required"));
        assertTrue(form.contains("[tv_ctv_error] Please enter a valid email address"));
        // Besides the errors on their rows, the form shows one summary message.
        assertTrue(form.contains("Please fill in all required information."));
        type("Company *", "Rao Steels");
        // The e-mail field is named here by the value typed into it earlier.
        type("rao@steels", "rao@steels.example");
        menu("action_save");
        String list = screen();
        assertTrue(list.contains("Lead created successfully"));
        // The new lead's row is found by the last name alone, the only name it was given; its
        // company and the Warm rating show in that row.
        assertTrue(row(list, "Rao").contains("[tv_lead_location] Rao Steels"));
        assertTrue(row(list, "Rao").contains("[tv_lead_rating] Warm"));
        // The unnamed count view reads 7, which is the 26 - 20 = 6 leads already present in
        // listingPagesByTen plus this new one.
        assertTrue(list.contains("[] 7"));
    }

    @Test
    public void editAndViewLead() {
        // With no lead opened, ll_lead_edit acts on the first row, the lead that the later profile
        // check shows with Pune.
        click("ll_lead_edit");
        // The city field is addressed by the value it currently shows.
        type("Surat", "Pune");
        menu("action_save");
        assertTrue(screen().contains("Lead updated successfully"));
        click("Mr. Ravi Kumar");
        // The profile view opens read-only, offering Edit rather than a save action, and the
        // changed city comes back there.
        menu("action_view_profile");
        String view = screen();
        assertTrue(view.contains("[action_edit] Edit"));
        assertTrue(view.contains("[et_ctv_input] Pune"));
    }

    @Test
    public void convertedLeadRefusesEdit() {
        // Searching first brings the converted lead into view before it is opened.
        search("khan");
        click("Sara Khan");
        click("tv_ld_edit_status");
        assertTrue(screen().contains("A converted record cannot be edited."));
        menu("action_view_profile");
        // Pressing Edit in the profile view leaves it read-only: Edit stays and no save action
        // appears.
        menu("action_edit");
        String view = screen();
        assertTrue(view.contains("[action_edit] Edit"));
        assertFalse(view.contains("action_save"));
    }

    @Test
    public void deleteLead() {
        // The first row's delete asks for confirmation; btn_yes confirms it and the row is gone
        // from the reloaded list.
        click("ll_lead_delete");
        click("btn_yes");
        String list = screen();
        assertTrue(list.contains("Lead deleted successfully"));
        assertFalse(list.contains("Mr. Ravi Kumar"));
    }

    @Test
    public void leadDetailItems() {
        click("Mr. Ravi Kumar");
        // The status is changed from the detail screen through a picker confirmed with tv_done.
        click("tv_ld_edit_status");
        click("Contacted");
        click("tv_done");
        assertTrue(screen().contains("[tv_ld_status] Contacted"));
        // app.outside returns the intent the app sent outside itself; tapping the e-mail offers a
        // chooser rather than one fixed mail app.
        click("tv_ld_email");
        assertEquals(Intent.ACTION_CHOOSER, app.outside().getAction());
        // An activity listed on the detail screen opens with its agenda filled in.
        click("Intro call with Ravi");
        assertTrue(screen().contains("[et_aad_agenda] Intro call with Ravi"));
        app.back();
        // btn_delete here is the detail screen's own delete; confirming it returns to the list
        // without that lead.
        click("btn_delete");
        click("btn_yes");
        String list = screen();
        assertTrue(list.contains("Lead deleted successfully"));
        assertFalse(list.contains("Mr. Ravi Kumar"));
        click("Mr. Vikram Singh");
        assertTrue(screen().contains("[tv_ld_no_campaigns] No campaigns")); // a lead with no e-mail
        // With no task, the link leads to the full activity list.
        click("tv_ld_no_task");
        assertEquals("AllActivitiesActivity", app.current().getClass().getSimpleName());
    }

    /** Opens the lead's conversion and fills in what it asks for, short of sending it. */
    private void fillInTheConversionOfRaviKumar() {
        click("Mr. Ravi Kumar");
        click("tv_ld_convert");
        type("Amount *", "50000");
        // Accepting the date picker with OK keeps whatever date it opened on.
        click("Closing Date *");
        click("OK");
        click("Stage *");
        click("Prospecting");
    }

    @Test
    public void convertLead() {
        fillInTheConversionOfRaviKumar();
        menu("action_done");
        assertTrue(screen().contains("Lead converted successfully"));
        // Reopening Leads may show the list's dialog again, so it is closed only when present.
        item("left_drawer", 3);
        if (app.dialog() != null) click("tv_another_time");
        assertTrue(row(screen(), "Mr. Ravi Kumar").contains("[tv_lead_status] Converted"));
        // Drawer position 5 opens the accounts list.
        item("left_drawer", 5);
        String accounts = screen();
        // Conversion leaves an account named after the lead's company with one contact and one
        // opportunity; the dump indents child views two spaces under their parent, and that exact
        // layout is matched.
        assertTrue(accounts.contains("[tv_account_name] Kumar Textiles\n  [tv_account_contacts] 1 Contacts\n  [tv_account_opportunities] 1 Opportunities"));
    }

    @Test
    public void convertLeadWithAnExpiredTokenIsSentAgainAfterTheRefresh() {
        fillInTheConversionOfRaviKumar();
        // Tokens expire after the form is filled, so only the sending call meets an expired token;
        // the same success message as in convertLead is still expected.
        server.expireTokens();
        menu("action_done");
        assertTrue(screen().contains("Lead converted successfully"));
    }

    @Test
    public void navigateToLead() {
        click("Mr. Ravi Kumar");
        // The navigate screen shows the lead's company before navigation starts.
        click("tv_ld_navigate");
        assertTrue(screen().contains("[tv_navigation_lead_company] Kumar Textiles"));
        click("tv_start_navigation");
        // The outgoing intent's URI carries the lead's coordinates as its q value.
        assertEquals("google.navigation:q=21.1702,72.8311", app.outside().getData().toString());
    }

    @Test
    public void filterLeads() {
        // The filter sheet: open it, tick a status, then apply from the menu.
        click("tv_filter_name");
        click("Contacted");
        menu("menu_filter_apply");
        String list = screen();
        assertTrue(list.contains("Ms. Anita Desai"));
        assertFalse(list.contains("Mr. Ravi Kumar"));
    }

    @Test
    public void changeOwnerOfOneAndOfSeveral() {
        click("Mr. Ravi Kumar");
        // One lead's owner is changed from its detail screen: pick the user, assign, and the list
        // comes back with the message.
        click("tv_ld_change_owner");
        click("Sam Seller");
        click("btn_assign_new_owner");
        String list = screen();
        assertTrue(list.contains("Owner changed successfully"));
        assertTrue(row(list, "Mr. Ravi Kumar").contains("[tv_lead_owner] Sam Seller"));
        // The menu action turns the list into selection mode; the two taps select leads and the
        // second action_change_owner opens the user list.
        menu("action_change_owner");
        click("Ms. Anita Desai");
        click("Mr. Vikram Singh");
        click("action_change_owner");
        RecyclerView users = (RecyclerView) app.find("rv_owners");
        users.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_assign).performClick(); // Mia Marketer's assign icon
        // performClick goes around the driver's helpers, so the settle and the confirmation click
        // follow by hand.
        app.settle();
        click("btn_yes");
        assertTrue(screen().contains("Owner changed successfully"));
        // Reloading Leads from the drawer shows the owners as the server now holds them.
        item("left_drawer", 3);
        list = screen();
        assertTrue(row(list, "Ms. Anita Desai").contains("[tv_lead_owner] Mia Marketer"));
        assertTrue(row(list, "Mr. Vikram Singh").contains("[tv_lead_owner] Mia Marketer"));
    }

    @Test
    public void massDelete() {
        // The delete menu enters selection mode; each tap toggles a lead and the title counts the
        // selection.
        menu("action_delete_lead");
        click("Mr. Ravi Kumar");
        click("Ms. Anita Desai");
        assertTrue(screen().contains("2 selected"));
        click("action_delete");
        click("btn_yes");
        String list = screen();
        // Mass deletion reports how many records were removed, unlike the single delete's message.
        assertTrue(list.contains("2 records deleted"));
        assertFalse(list.contains("Mr. Ravi Kumar"));
        assertFalse(list.contains("Ms. Anita Desai"));
    }

    /** The call-log permission asked on return leads on to the log-call sheet; a call made at 12:30 is logged at 12:30. */
    @Test
    public void callAndLogTheCall() {
        // Only hour and minute are set; the date, seconds and milliseconds stay those of now, so
        // the call lies today at 12:30.
        Calendar halfPastTwelve = Calendar.getInstance();
        halfPastTwelve.set(Calendar.HOUR_OF_DAY, 12);
        halfPastTwelve.set(Calendar.MINUTE, 30);
        // The entry is in the call log before the call button is pressed, ready for the app to
        // read after it returns.
        CallLogProvider.call("+91 98200 10001", 125, halfPastTwelve.getTimeInMillis());
        click("ll_lead_call");
        // The number is dialed through a tel: URI exactly as stored, spaces included.
        assertEquals("tel:+91 98200 10001", app.outside().getData().toString());
        app.allow();
        assertEquals("HomeActivity", app.current().getClass().getSimpleName());
        assertTrue(screen().contains("Log this call?"));
        click("btn_yes");
        assertTrue(screen().contains("Activity created successfully"));
        click("Mr. Ravi Kumar");
        click("Call with Mr. Ravi Kumar");
        assertTrue(screen().contains("at 12:30 PM"));
    }

    /** "New activity" on the detail screen: a subject picked in its popup plans an activity of that lead. */
    @Test
    public void newActivityFromTheDetailScreen() {
        click("Mr. Vikram Singh");
        click("tv_ld_new_activity");
        // The popup is opened through its current choice, To-do, then Meeting is picked and the
        // plan screen follows.
        click("To-do");
        click("Meeting");
        assertEquals("PlanAnActivity", app.current().getClass().getSimpleName());
        type("ed_plan_an_activity_agenda", "Visit the depot");
        menu("action_save");
        // Saving returns to the lead's detail, where the new agenda is listed.
        assertEquals("LeadDetailActivity", app.current().getClass().getSimpleName());
        assertTrue(screen().contains("Visit the depot"));
    }

    @Test
    public void followUp() {
        click("Mr. Ravi Kumar");
        click("Intro call with Ravi");
        // Editing the activity and marking it completed makes saving ask about a follow-up.
        menu("action_edit");
        click("rb_status_completed");
        menu("action_save");
        assertTrue(screen().contains("Plan a follow-up?"));
        // Choosing Call opens the plan screen with the lead's name already in ed_account_name.
        click("Call");
        String plan = screen();
        assertEquals("PlanAnActivity", app.current().getClass().getSimpleName());
        assertTrue(plan.contains("[ed_account_name] Mr. Ravi Kumar"));
    }

    @Test
    public void campaigns() {
        // The lead's detail lists the campaign it is part of; opening it shows the campaigns
        // screen with only that campaign, the other one left out.
        click("Mr. John Miller");
        assertTrue(screen().contains("[tv_campaign_name] Festive Season Mailer"));
        click("Festive Season Mailer");
        String campaigns = screen();
        assertEquals("CampaignsActivity", app.current().getClass().getSimpleName());
        assertTrue(campaigns.contains("Festive Season Mailer"));
        assertFalse(campaigns.contains("CRM Webinar"));
    }

    @Test
    public void listingPagesByTen() throws Exception {
        // Leads are added through the app's own Retrofit service, called synchronously with
        // execute, so they exist before the list is opened.
        LeadWebServices leads = RequestController.createService(LeadWebServices.class);
        LeadRequest prep = new LeadRequest();
        prep.setUserId(PreferenceUtils.getUserId());
        String openLead = null;
        // The create form's Lead Details group supplies the default of the field with CRM id 8,
        // reused for every lead saved below; openLead stays null if no such field comes back.
        for (ValueModel field : leads.fetchForm(LeadWebServices.PREP_CREATE_LEAD, prep).execute().body().getData().get("Lead Details")) {
            if (field.getCrmFieldId() == 8) openLead = field.getDefaultValue();
        }
        // Each of the twenty saves must report success, or the page counts below would not add up.
        for (int i = 0; i < 20; i++) {
            HashMap<String, Object> values = new HashMap<>();
            values.put("3", "Paged " + i);
            values.put("4", "Page Co");
            values.put("8", openLead);
            LeadRequest save = new LeadRequest();
            save.setUserId(PreferenceUtils.getUserId());
            save.setLeadParam(new LeadRequest.LeadParam(values));
            assertTrue(leads.saveOrUpdate(LeadWebServices.SAVE_LEAD, save).execute().body().isSuccess());
        }
        // Opening Leads again loads its first page from the enlarged data.
        item("left_drawer", 3);
        RecyclerView list = (RecyclerView) app.find("lead_recycler");
        // Pages hold ten: the first load shows 10, a scroll far past the end fetches the next ten
        // for 20, and a second scroll fetches the last six for 26, the 20 new leads plus 6 already
        // present.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        app.settle();
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        app.settle();
        assertEquals(26, list.getAdapter().getItemCount());
    }
}
