package com.beldalix.salezshark.jobs;

import com.beldalix.salezshark.AppDriver;
import com.beldalix.salezshark.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Server;

/** Scratch (helper 12): signs in through TestSession, starts HomeActivity on My Tasks, runs -Dsteps. */
@RunWith(RobolectricTestRunner.class)
public class H12Explore {
    static void dump(android.view.View v, String ind) {
        if (ind.length() > 24) return;
        System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " shown=" + v.isShown() + " " + (v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void run() throws Exception {
        Server server = Server.start(0);
        System.setProperty("salezshark.host", server.baseUrl());
        try {
            TestSession.signIn(System.getProperty("user", "demo@salezshark.example"), System.getProperty("pass", "Demo@1234"));
            AppDriver app = new AppDriver();
            app.step("start:" + System.getProperty("activity", "com.beldalix.salezshark.features.lead.activity.HomeActivity,isFromDashbord=1"));
            System.out.println(app.screen());
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.trim().isEmpty()) continue;
                System.out.println("> " + step.trim());
                try {
                    app.step(step.trim());
                } catch (Throwable t) {
                    t.printStackTrace(System.out);
                    break;
                }
                System.out.println(app.screen());
            }
            try {
                android.view.View d = app.current().getWindow().getDecorView();
                System.out.println("decor shown=" + d.isShown() + " vis=" + d.getVisibility() + " attached=" + d.isAttachedToWindow() + " finishing=" + app.current().isFinishing() + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " showing=" + (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null ? null : org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
                System.out.println("AGAIN: " + app.screen());
                android.content.ContentResolver cr = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
                System.out.println("client: " + cr.acquireContentProviderClient(android.provider.ContactsContract.AUTHORITY));
                android.database.Cursor cu = cr.query(android.provider.ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                System.out.println("cursor: " + cu + " " + (cu == null ? -1 : cu.getCount()));
                System.out.println("raw: " + android.database.DatabaseUtils.dumpCursorToString(cr.query(android.provider.ContactsContract.RawContacts.CONTENT_URI, null, null, null, null)));
                System.out.println("data: " + android.database.DatabaseUtils.dumpCursorToString(cr.query(android.provider.ContactsContract.Data.CONTENT_URI, null, null, null, null)));
                System.out.println("add: " + com.beldalix.salezshark.PhoneBook.add("Zed Zee", "mobile=123"));
                System.out.println("phone: " + new com.google.gson.Gson().toJson(com.beldalix.salezshark.utils.PhoneContactUtils.fetchContacts(org.robolectric.RuntimeEnvironment.getApplication())));
                System.out.println("table: " + new com.google.gson.Gson().toJson(com.beldalix.salezshark.database.ContactTable.getContacts(org.robolectric.RuntimeEnvironment.getApplication())));
            } catch (Throwable t) { t.printStackTrace(System.out); }
        } finally {
            server.stop();
        }
    }
}
