package com.beldalix.salezshark.jobs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beldalix.salezshark.AppDriver;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lead jobs (issue 7) through the app's own screens against the in-process stand-in: the
 * signed-in user opens Leads from the home drawer and works from there.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadJobsTest {
    private Server server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = Server.start(0);
        System.setProperty("salezshark.host", server.baseUrl());
        TestSession.signIn("demo@salezshark.example", "Demo@1234");
        app = new AppDriver();
        app.start("com.beldalix.salezshark.features.lead.activity.HomeActivity");
        app.item("left_drawer", 3);
        app.click("tv_another_time");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String screen() {
        String s = app.screen();
        System.out.println(s);
        return s;
    }

    /** Types into the form row whose hint is the field's label. */
    private void fill(String hint, String text) {
        EditText field = byHint(app.current().getWindow().getDecorView(), hint);
        if (field == null) throw new IllegalArgumentException("no field " + hint);
        field.setText(text);
        app.settle();
    }

    private static EditText byHint(View view, String hint) {
        if (view instanceof EditText && ((EditText) view).getHint() != null
                && ((EditText) view).getHint().toString().replace(" *", "").equals(hint)) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = byHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void search(String query) {
        Toolbar toolbar = app.current().findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search_icon).getActionView()).setQuery(query, true);
        app.settle();
    }

    @Test
    public void c1BrowseSearchAndSortLeads() {
        String list = screen();
        assertTrue(list.indexOf("Mr. Ravi Kumar") < list.indexOf("Ms. Anita Desai"));
        app.click("tv_sort_name");
        app.click("First Name");
        app.click("tv_sf_done");
        list = screen();
        assertTrue(list.indexOf("Ms. Anita Desai") < list.indexOf("Mr. Ravi Kumar"));
        search("desai");
        list = screen();
        assertTrue(list.contains("Ms. Anita Desai"));
        assertFalse(list.contains("Mr. Ravi Kumar"));
    }

    @Test
    public void c2LeadsByStatusAndRating() {
        app.click("Contacted");
        String list = screen();
        assertTrue(list.contains("Ms. Anita Desai"));
        assertFalse(list.contains("Mr. Ravi Kumar"));
        app.item("left_drawer", 3);
        app.click("Cold");
        list = screen();
        assertTrue(list.contains("Meera Iyer"));
        assertFalse(list.contains("Mr. Ravi Kumar"));
    }

    @Test
    public void c3CreateLead() {
        app.menu("menu_create_lead");
        app.type("Last Name *", "Rao");
        app.type("Email", "rao@steels");
        app.click("Rating");
        screen();
        app.click("Warm");
        screen();
        app.menu("action_save");
        screen();
        app.type("Company *", "Rao Steels");
        app.menu("action_save");
        screen();
        app.type("Email", "rao@steels.example");
        app.menu("action_save");
        screen();
    }

    @Test
    public void c4EditAndViewLead() {
        app.click("ll_lead_edit");
        app.type("Surat", "Pune");
        app.menu("action_save");
        screen();
        app.click("Mr. Ravi Kumar");
        app.menu("action_view_profile");
        screen();
    }

    @Test
    public void c5DeleteLead() {
        app.click("ll_lead_delete");
        app.click("btn_yes");
        String list = screen();
        assertFalse(list.contains("Mr. Ravi Kumar"));
    }

    @Test
    public void c6DetailItems() {
        app.click("Mr. Ravi Kumar");
        app.click("tv_ld_edit_status");
        app.click("Contacted");
        app.click("tv_done");
        screen();
        app.click("Intro call with Ravi");
        screen();
        app.back();
        app.click("btn_delete");
        app.click("btn_yes");
        screen();
    }

    @Test
    public void c7ConvertLead() {
        app.click("Mr. Ravi Kumar");
        app.click("tv_ld_convert");
        app.type("Amount *", "50000");
        app.click("Closing Date *");
        app.click("button1");
        app.click("Stage *");
        screen();
        app.click("Prospecting");
        screen();
        app.menu("action_done");
        screen();
    }

    @Test
    public void c8NavigateToLead() {
        app.click("Mr. Ravi Kumar");
        app.click("tv_ld_navigate");
        app.click("tv_start_navigation");
        System.out.println(app.outside().getData());
        screen();
    }

    @Test
    public void l1FilterLeads() {
        app.click("tv_filter_name");
        app.click("Contacted");
        app.menu("menu_filter_apply");
        String list = screen();
        assertTrue(list.contains("Ms. Anita Desai"));
        assertFalse(list.contains("Mr. Ravi Kumar"));
    }

    @Test
    public void l2ChangeOwner() {
        app.click("Mr. Ravi Kumar");
        app.click("tv_ld_change_owner");
        app.click("Sam Seller");
        app.click("btn_assign_new_owner");
        screen();
        app.menu("action_change_owner");
        app.click("Ms. Anita Desai");
        app.click("Meera Iyer");
        app.click("action_change_owner");
        screen();
        app.click("Mia Marketer");
        screen();
    }

    @Test
    public void l3MassDelete() {
        app.menu("action_delete_lead");
        app.click("Mr. Ravi Kumar");
        app.click("Ms. Anita Desai");
        screen();
        app.click("action_delete");
        screen();
        app.click("btn_yes");
        screen();
    }

    @Test
    public void l4CallAndLog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS);
        CallLogProvider.call("+91 98200 10001", 125);
        app.click("ll_lead_call");
        System.out.println(app.outside());
        screen();
        app.click("btn_yes");
        screen();
        app.click("Mr. Ravi Kumar");
        screen();
    }

    @Test
    public void l8Campaigns() {
        app.click("Mr. John Miller");
        app.click("Festive Season Mailer");
        screen();
    }

    /** The device's call log, which Robolectric does not bring: the calls a test adds, latest first. */
    public static class CallLogProvider extends ContentProvider {
        private static final MatrixCursor CALLS = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION});

        static void call(String number, long seconds) {
            Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
            CALLS.addRow(new Object[]{number, CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), seconds});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return CALLS;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
