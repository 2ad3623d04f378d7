/*
 * Drives the opportunity screens under Robolectric through AppDriver, and checks what reached the
 * backend by calling its listing API directly instead of trusting the screen. Before each test a
 * new Server is started and its base URL is put in the salezshark.host property. The test then
 * signs in, starts Home and opens the drawer entry for the list. Helpers find fields by hint and
 * list rows by text in the live view tree, and api() reuses the token the app saved, so checks see
 * the same data the app does. Most tests change server data and rely on that per-test start.
 */
package com.beldalix.salezshark.jobs;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldalix.salezshark.AppDriver;
import com.beldalix.salezshark.TestSession;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.utils.PreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import stub.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The opportunity jobs and a record's products and orders, through the
 * app's own screens against the in-process stand-in, signed in as the demo administrator.
 */
@RunWith(RobolectricTestRunner.class)
public class OpportunityJobsTest {

    private Server server;
    private AppDriver app;

    @Before
    public void signInAndOpenOpportunities() throws Exception {
        server = Server.start(0);
        // Set after the server is up and before signIn and the driver start, so both are made
        // after the property points at this server's URL.
        System.setProperty("salezshark.host", server.baseUrl());
        TestSession.signIn("demo@salezshark.example", "Demo@1234");
        app = new AppDriver();
        // Home's first page loads the master data (stages, reasons) the opportunity screens read.
        app.start("com.beldalix.salezshark.features.lead.activity.HomeActivity");
        // A dialog shown on Home's start would cover the drawer, so it is dismissed first.
        if (app.dialog() != null) app.back();
        // Position 6 of the drawer; every test starts from the list this opens.
        app.item("left_drawer", 6);
    }

    @After
    public void stop() {
        // Only the server is stopped here; the host property stays set until the next @Before
        // overwrites it.
        server.stop();
    }

    //========================
    // Helpers
    //========================

    private String screen() {
        // The driver's text of the current screen; tests search it for expected text and also pass
        // it as the failure message, so a failed assertion prints what was shown.
        return app.screen();
    }

    /** A POST to the stand-in's mobile API route with the app's token, as the demo user sends it. */
    private JsonObject api(String route, String body) throws Exception {
        // The route is appended straight after baseUrl(), so that URL must end in a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "salezSharkMobileApi/V3/" + route).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Reads the token pair the app saved, so a call made after the app refreshed its token
        // uses the new one.
        c.setRequestProperty("Authorization", com.beldalix.salezshark.utils.PreferenceUtils.getTokenType() + " "
                + com.beldalix.salezshark.utils.PreferenceUtils.getAccessToken());
        c.setRequestProperty("dsmId", com.beldalix.salezshark.utils.PreferenceUtils.getDsmId());
        // Writing the body before getResponseCode() matters: HttpURLConnection sends the request
        // when the response code is asked for.
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Statuses of 400 and up are read from the error stream, since getInputStream() throws for
        // them; a refused call still gives JSON to assert on.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            // The "\A" delimiter makes next() return the whole stream as one token; an empty body
            // throws NoSuchElementException, and a reply that is not a JSON object fails in
            // getAsJsonObject().
            return new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** The listing's field map (form field name -> field) of the opportunity with that name, or null. */
    private JsonObject opportunity(String name) throws Exception {
        // Only page 0 is read, so an opportunity past the first page is reported as null, the same
        // as a deleted one.
        JsonObject data = api("getOpportunityListing", "{\"pageIndex\":0}").getAsJsonObject("data");
        for (com.google.gson.JsonElement e : data.getAsJsonArray("opportunityList")) {
            JsonObject m = e.getAsJsonObject().getAsJsonObject("crmFieldVOMap");
            // Exact match on the name's defaultValue; with duplicate names the first in the
            // listing wins, and an entry without opportunityName throws.
            if (name.equals(m.getAsJsonObject("opportunityName").get("defaultValue").getAsString())) return m;
        }
        return null;
    }

    private static String value(JsonObject model, String key) {
        // A key missing from the map gives a NullPointerException rather than null, so a wrongly
        // named key fails at the read, not later.
        return model.getAsJsonObject(key).get("defaultValue").getAsString();
    }

    private EditText field(String hint) {
        // The search starts at the activity's own window, so a field that sits only in a dialog's
        // window is not found.
        EditText found = findField(app.current().getWindow().getDecorView(), hint);
        assertNotNull("no field " + hint + " in\n" + screen(), found);
        return found;
    }

    private static EditText findField(View view, String hint) {
        // Depth-first, first match in child order; " *" is stripped so a mandatory field hinted
        // "Amount *" matches "Amount".
        if (view instanceof EditText && ((EditText) view).getHint() != null
                && ((EditText) view).getHint().toString().replace(" *", "").equals(hint)) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findField(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void type(String hint, String text) {
        field(hint).setText(text);
        app.settle();
    }

    private void pick(String hint) {
        View v = field(hint);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        app.settle();
    }

    /** Brings a row of the detail screen's section list into view. */
    private void scrollTo(int position) {
        RecyclerView list = (RecyclerView) app.find("rv_opportunity_detail");
        // scrollToPosition only asks for the scroll; measuring at the list's current size and
        // laying it out makes it bind the rows, so their text shows up in screen().
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        app.settle();
    }

    //========================
    // Jobs
    //========================

    /** Clicks the row showing the text in the list of the open dialog or screen (a plain ListView). */
    private void row(String text) {
        // A shown dialog wins over the screen, so a multi-select dialog's list is searched rather
        // than the one behind it.
        View root = app.dialog() != null ? app.dialog().getWindow().getDecorView() : app.current().getWindow().getDecorView();
        // With no ListView in the window this is null and the loop below throws
        // NullPointerException.
        android.widget.ListView list = findList(root);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView() with no recycled view builds a fresh row for every adapter position, so
            // rows scrolled out of sight are found too; only rows whose whole view is a TextView
            // can match.
            View item = list.getAdapter().getView(i, null, list);
            if (item instanceof TextView && text.contentEquals(((TextView) item).getText())) {
                list.performItemClick(item, i, list.getItemIdAtPosition(i));
                app.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + screen());
    }

    private static android.widget.ListView findList(View view) {
        // The first ListView in depth-first order; a window holding two lists only ever gets its
        // first searched.
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private android.content.Intent intent(String activity) throws ClassNotFoundException {
        // The name is resolved under the features package; a moved class throws
        // ClassNotFoundException.
        return new android.content.Intent(RuntimeEnvironment.getApplication(), Class.forName("com.beldalix.salezshark.features." + activity));
    }

    //========================
    // Jobs
    //========================

    @Test
    public void browseAndFilterByStage() {
        String list = screen();
        assertTrue(list, list.contains("Acme POS rollout") && list.contains("Globex CRM licences") && list.contains("Khan Pharma field app"));
        app.click("Proposal");
        String proposal = screen();
        assertTrue(proposal, proposal.contains("Acme POS rollout") && !proposal.contains("Globex CRM licences"));
        // The Proposal filter must survive the configuration change, checked by the same text test
        // before and after.
        app.rotate();
        String turned = screen();
        assertTrue(turned, turned.contains("Acme POS rollout") && !turned.contains("Globex CRM licences"));
        app.click("Negotiation");
        String negotiation = screen();
        assertTrue(negotiation, negotiation.contains("Globex CRM licences") && !negotiation.contains("Acme POS rollout"));
    }

    @Test
    public void turningTheStageListWhileItsSessionEndsDoesNotCrash() throws Exception {
        app.click("Proposal");
        // A refresh token the server refuses, together with expired access tokens, makes the next
        // call's refresh fail and end the session.
        PreferenceUtils.saveRefreshToken("revoked");
        server.expireTokens();
        View tab = app.find("Negotiation");
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        // Polls up to 100 times 20 ms (2 s) until the dispatcher has no running calls, so the
        // refused refresh has finished before the rotation.
        for (int i = 0; i < 100 && RequestController.getDispatcher().runningCallsCount() > 0; i++) Thread.sleep(20);
        app.rotate(); // the refused refresh reaches the list that the turn has replaced
        // Ending on the sign-in screen, with no crash, is the expected result of the ended
        // session.
        assertEquals(screen(), "SignInEmailActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void createEditAndViewWithMandatoryFieldsAndProductInterest() throws Exception {
        app.menu("action_create");
        type("Opportunity Name", "Wayne field rollout");
        // The first save carries only the name; the two required-field messages and the null
        // lookup below show nothing reached the server.
        app.menu("action_save");
        String refused = screen();
        assertTrue(refused, refused.contains("Amount is required") && refused.contains("Account Name is required"));
        assertNull(opportunity("Wayne field rollout"));

        pick("Account Name");
        app.click("Acme Retail");
        type("Amount", "40000");
        pick("Stage");
        app.click("Negotiation");
        // Picking Negotiation fills Probability with 80.
        assertEquals("80", field("Probability").getText().toString());
        pick("Closing Date");
        // OK accepts the picker's preset date.
        app.click("OK");
        pick("Product Interest");
        row("CRM Starter");
        row("CRM Professional");
        app.click("OK");
        app.menu("action_save");
        JsonObject saved = opportunity("Wayne field rollout");
        assertNotNull(screen(), saved);
        assertEquals("Acme Retail", value(saved, "accountName"));
        assertEquals("CRM Starter, CRM Professional", value(saved, "productInterest"));
        // Expected revenue is amount times probability: 40000 × 80 / 100 = 32000.
        assertEquals("32000", value(saved, "expectedRevenue"));

        app.click("ll_opportunity_edit");
        type("Amount", "50000");
        app.menu("action_save");
        // "ammount" is the map's key as the server spells it.
        assertEquals("50000", value(opportunity("Wayne field rollout"), "ammount"));

        app.click("Wayne field rollout");
        app.menu("action_view_profile");
        String view = screen();
        assertTrue(view, view.contains("Wayne field rollout") && view.contains("50000") && view.contains("CRM Professional"));
    }

    @Test
    public void anAmountOfOnlyAPointCountsAsZero() {
        app.menu("action_create");
        pick("Stage");
        app.click("Negotiation");
        // A bare point must be read as zero: Expected Revenue shows 0.0 (a double's text), and it
        // stays 0.0 when the stage change below recomputes it.
        type("Amount", ".");
        assertEquals("0.0", field("Expected Revenue").getText().toString());
        pick("Stage");
        app.click("Proposal");
        assertEquals("0.0", field("Expected Revenue").getText().toString());
    }

    @Test
    public void deleteOpportunity() throws Exception {
        // Checked present first, so the null after the delete proves the delete.
        assertNotNull(opportunity("Khan Pharma field app"));
        app.click("ll_opportunity_delete");
        app.click("btn_yes");
        assertNull(opportunity("Khan Pharma field app"));
        assertFalse(screen().contains("Khan Pharma field app"));
    }

    @Test
    public void deleteRefusedWithoutDeleteRight() throws Exception {
        // A second user without the delete right; setup's Home start, dialog dismissal and drawer
        // pick are repeated under that session.
        TestSession.signIn("sam@salezshark.example", "Sam@1234");
        app.start("com.beldalix.salezshark.features.lead.activity.HomeActivity");
        if (app.dialog() != null) app.back();
        app.item("left_drawer", 6);
        app.click("ll_opportunity_delete");
        // No confirmation dialog opens; the refusal is the toast checked below, and the record
        // stays.
        assertNull(app.dialog());
        assertTrue(screen().contains("toast: " + app.current().getString(com.beldalix.salezshark.R.string.warning_no_permission)));
        assertNotNull(opportunity("Khan Pharma field app"));
    }

    @Test
    public void detailShowsEverySection() {
        app.click("Acme POS rollout");
        String header = screen();
        // 60% is the probability shown for Proposal.
        assertTrue(header, header.contains("Acme Retail") && header.contains("Proposal") && header.contains("60%")
                && header.contains("Priya Shah") && header.contains("Demo at Acme"));
        // Brings the later sections into view; the check also requires that another opportunity's
        // name does not appear in this record's sections.
        scrollTo(7);
        String sections = screen();
        assertTrue(sections, sections.contains("CRM Professional") && sections.contains("Field Sales Add-on")
                && sections.contains("SO-1002 Acme POS phase 1") && sections.contains("ZenCRM")
                && sections.contains("Acme support renewal") && !sections.contains("Globex CRM licences"));
    }

    @Test
    public void stageChangeSetsProbabilityAndRevenue() throws Exception {
        app.click("Acme POS rollout");
        app.click("label_opportunity_stage_edit");
        app.click("Negotiation");
        app.click("tv_done");
        JsonObject opp = opportunity("Acme POS rollout");
        assertEquals("Negotiation", value(opp, "potentialStage"));
        assertEquals("80", value(opp, "probability"));
        // By the create test's rule, 200000 at 80% means an amount of 250000.
        assertEquals("200000", value(opp, "expectedRevenue"));
        // Dismisses the dialog shown after the change; closedWonOffersNoFollowUp checks that
        // Closed Won shows none.
        app.click("text_no");
        assertTrue(screen().contains("80%"));
    }

    @Test
    public void closedWonOffersNoFollowUp() throws Exception {
        app.click("Globex CRM licences");
        app.click("label_opportunity_stage_edit");
        app.click("closed_won");
        app.click("tv_done");
        assertNull(screen(), app.dialog());
        JsonObject opp = opportunity("Globex CRM licences");
        assertEquals("Closed Won", value(opp, "potentialStage"));
        assertEquals("100", value(opp, "probability"));
    }

    @Test
    public void closedLostAsksForTheReason() throws Exception {
        app.click("Acme POS rollout");
        app.click("label_opportunity_stage_edit");
        app.click("closed_lost");
        app.click("tv_done");
        // Confirming before a reason is picked is refused with a prompt; only the second confirm,
        // after picking, saves the change.
        app.click("btn_yes");
        assertTrue(screen().contains("Please select a reason"));
        app.click("Lost to Competitor");
        app.click("btn_yes");
        JsonObject opp = opportunity("Acme POS rollout");
        assertEquals("Closed Lost", value(opp, "potentialStage"));
        assertEquals("Lost to Competitor", value(opp, "reason_unqualified"));
        // A lost deal drops to probability 0, and its reason is kept under reason_unqualified.
        assertEquals("0", value(opp, "probability"));
        assertTrue(screen().contains("Closed Lost"));
    }

    @Test
    public void linkExistingContacts() throws Exception {
        app.click("Acme POS rollout");
        app.click("tv_dc_existing");
        assertTrue(screen().contains("Mr. Kiran Rao"));
        app.click("cb_exisiting_contact");
        app.menu("action_done");
        // One contact is ticked, yet three are expected, since the record already has linked
        // contacts; the count comes from splitting the joined names on ", ".
        assertEquals(screen(), 3, value(opportunity("Acme POS rollout"), "associatedContact").split(", ").length);
    }

    @Test
    public void uploadAndOpenDocument() throws Exception {
        // Granted so the app may read the file from external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory(), "acme-quote.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "Quote for Acme".getBytes(StandardCharsets.UTF_8));
        app.click("Acme POS rollout");
        app.click("tv_upload_document");
        app.pick(file.getPath());
        // Gives the upload time to finish before the looper is settled and the screen read.
        Thread.sleep(500);
        app.settle();
        assertTrue(screen().contains("acme-quote.txt"));
        long id = Long.parseLong(value(opportunity("Acme POS rollout"), "opportunityId"));
        JsonArray docs = api("getDocumentList", "{\"moduleId\":" + id + ",\"moduleType\":\"opportunity\"}").getAsJsonArray("data");
        assertEquals(1, docs.size());
        assertEquals("acme-quote.txt", docs.get(0).getAsJsonObject().get("name").getAsString());
        // The listed path is a URL the file is fetched from directly, so its bytes are checked,
        // not only its name.
        try (InputStream in = new URL(docs.get(0).getAsJsonObject().get("path").getAsString()).openStream()) {
            assertEquals("Quote for Acme", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        android.content.Intent documents = intent("shared.activity.DocumentsActivity");
        // The id goes in as an int extra, cast down from the long parsed above.
        documents.putExtra("id", (int) id);
        documents.putExtra("moduleType", "opportunity");
        app.open(documents);
        assertTrue(screen().contains("acme-quote.txt"));
    }

    @Test
    public void competitors() throws Exception {
        long id = Long.parseLong(value(opportunity("Globex CRM licences"), "opportunityId"));
        // Started with the id as an extra; only Globex's competitor may show, not the one seen on
        // Acme's detail.
        app.start("com.beldalix.salezshark.features.opportunity.activity.CompetitorActivity", "opportunityId=" + id);
        String shown = screen();
        assertTrue(shown, shown.contains("SalesPro") && !shown.contains("ZenCRM"));
    }

    @Test
    public void productsAndOrdersOfARecord() throws Exception {
        String id = value(opportunity("Acme POS rollout"), "opportunityId");
        android.content.Intent products = intent("shared.activity.ProductsActivity");
        // The id stays a String extra here, with the module type beside it.
        products.putExtra("id", id);
        products.putExtra("type", "opportunity");
        app.open(products);
        String shownProducts = screen();
        assertTrue(shownProducts, shownProducts.contains("CRM Professional") && shownProducts.contains("Field Sales Add-on")
                && !shownProducts.contains("CRM Starter"));
        android.content.Intent orders = intent("shared.activity.OrdersActivity");
        String account = value(opportunity("Acme POS rollout"), "accountId");
        // Orders are listed by account, so both of Acme's orders show, including the one on this
        // opportunity.
        orders.putExtra("id", account);
        orders.putExtra("type", "account");
        app.open(orders);
        String shownOrders = screen();
        assertTrue(shownOrders, shownOrders.contains("SO-1001 Acme renewal") && shownOrders.contains("SO-1002 Acme POS phase 1"));
    }
}
