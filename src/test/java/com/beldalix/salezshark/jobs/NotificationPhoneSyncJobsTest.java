/*
 * Tests notifications and phone-book sync under Robolectric, driving the app's screens through
 * AppDriver against an in-process Server started on a free port for each test and stopped after
 * it. Unlike the lead tests, setUp only signs in; each test starts the home screen itself, and the
 * phone-book tests first fill the device contacts with phoneBook and grant access with
 * openPhoneBook. Results are checked on screen and underneath it: notifications asks the server
 * directly for a notification list, table reads the app's local contact table, and the shadowed
 * NotificationManager shows what was posted.
 */
package com.beldalix.salezshark.jobs;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalix.salezshark.AppDriver;
import com.beldalix.salezshark.PhoneBook;
import com.beldalix.salezshark.TestSession;
import com.beldalix.salezshark.database.ContactTable;
import com.beldalix.salezshark.features.account.activity.AccountDetailActivity;
import com.beldalix.salezshark.features.activity.activity.ActivityDetailActivity;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.features.lead.activity.LeadDetailActivity;
import com.beldalix.salezshark.features.notification.model.NotificationModel;
import com.beldalix.salezshark.features.phonesync.activity.FailedContactsActivity;
import com.beldalix.salezshark.features.phonesync.activity.PhoneContactsActivity;
import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.notification.NotificationListRequest;
import com.beldalix.salezshark.network.retrofit.NotificationWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stub.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications (inbox, push, device registration) and the phone-book sync (browse and sync,
 * leads and contacts from phone contacts, failed contacts), through the app's screens against the
 * backend stand-in; the phone book is the device's contacts provider (PhoneBook).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPhoneSyncJobsTest {
    private static final String HOME = "com.beldalix.salezshark.features.lead.activity.HomeActivity";
    /**
     * Sent as the first value of every notification-list request and used as the key for the
     * device token in the server's store.
     */
    private static final int DEMO = 2922;

    private Server server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = Server.start(0);
        System.setProperty("salezshark.host", server.baseUrl());
        TestSession.signIn("demo@salezshark.example", "Demo@1234");
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String screen() {
        return app.screen();
    }

    /** The phone as the tests find it: a contact that is a lead already, two new ones, one with a broken e-mail. */
    private void phoneBook() {
        PhoneBook.add("Ravi Kumar", "mobile=+91 98200 10001", "email=ravi@kumartextiles.example");
        PhoneBook.add("Ana Lopez", "mobile=+1 555 0101", "email=ana@lopez.example", "company=Lopez Design");
        PhoneBook.add("Ben Ode", "phone=+1 555 0202");
        // This e-mail has no dot after its @, which the server rejects when the contact is sent as
        // a lead.
        PhoneBook.add("Carl Vex", "mobile=+1 555 0303", "email=carl@home");
    }

    /** Home's phone-book row asks for the contacts permission the first time; the user allows it. */
    private void openPhoneBook() throws Exception {
        app.start(HOME, "isFromDashbord=1");
        app.item("left_drawer", HomeActivity.PHONE_BOOK);
        // tv_lets_do_it accepts the app's own explanation dialog; allow then grants the system
        // contacts permission.
        app.click("tv_lets_do_it");
        app.allow();
    }

    private static Map<String, PhoneContactModel> table() {
        Map<String, PhoneContactModel> rows = new HashMap<>();
        // Rows are keyed by first name, so a later row with the same first name would replace an
        // earlier one; the four seeded contacts all differ. Each call reads the table afresh.
        for (PhoneContactModel c : ContactTable.getContacts(RuntimeEnvironment.getApplication())) rows.put(c.getFirstName(), c);
        return rows;
    }

    private static ArrayList<NotificationModel> notifications(String type) throws Exception {
        // Type "1" lists unread notifications, as the count falling from 2 to 1 after one is
        // opened shows; "0" gives the list the push test replays.
        return RequestController.createService(NotificationWebServices.class)
                .getNotificationList(new NotificationListRequest(DEMO, 0, type, "0")).execute().body().getNotifications();
    }

    //========================
    // Notifications
    //========================

    @Test
    public void inboxListsUnreadAndAllAndOpeningOneMarksItReadAndOpensItsLead() throws Exception {
        app.start(HOME, "isFromDashbord=1");
        app.item("left_drawer", HomeActivity.NOTIFICATIONS);
        String unread = screen();
        // The screen text is passed as the assertion message so a failure prints the whole screen.
        assertTrue(unread, unread.contains("Ravi Kumar of Kumar Textiles was assigned to you") && unread.contains("Demo at Acme in 2 days"));
        assertEquals(2, notifications("1").size());

        app.item("rv_notifications", 0);
        assertTrue(app.current() instanceof LeadDetailActivity);
        assertTrue(screen().contains("Kumar Textiles"));
        app.back();
        // Back on the unread list the opened one is gone, and the server's unread count agrees.
        assertFalse(screen().contains("Ravi Kumar of Kumar Textiles"));
        assertEquals(1, notifications("1").size());

        // The All tab still lists the read one, and only its own list shows.
        app.click("All");
        String all = screen();
        // First and last index agree only when the message occurs at most once, so a second copy
        // from another tab would fail here.
        assertEquals(all, all.indexOf("Ravi Kumar of Kumar Textiles"), all.lastIndexOf("Ravi Kumar of Kumar Textiles"));
        assertTrue(all, all.contains("Demo at Acme in 2 days"));

        // A reminder opens its activity.
        app.item("rv_notifications", 1);
        assertTrue(app.current() instanceof ActivityDetailActivity);
        assertTrue(screen(), screen().contains("Acme HQ, Mumbai"));
    }

    @Test
    public void pushPostsANotificationWhoseTapOpensTheRecord() throws Exception {
        app.start(HOME, "isFromDashbord=1");
        // The first notification from the server is replayed as a push, so its type, module id and
        // body match a real record.
        NotificationModel lead = notifications("0").get(0);
        app.push("notificationType=" + lead.getNotificationType(), "moduleId=" + lead.getModuleId(), "body=" + lead.getMessage());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, carrying the message as its content text, and the
        // lead detail is then the current screen.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals(lead.getMessage(), shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
        assertTrue(app.current() instanceof LeadDetailActivity);
        assertTrue(screen().contains("Kumar Textiles"));
    }

    @Test
    public void aPushWithoutATypeIsStillShown() throws Exception {
        app.start(HOME, "isFromDashbord=1");
        app.push("body=Your weekly digest is ready");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Your weekly digest is ready", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void aProfilePermissionPushShowsItsTextAndSignsOut() throws Exception {
        app.start(HOME, "isFromDashbord=1");
        // This type shows its body as a toast and ends the session, landing on e-mail sign-in.
        app.push("notificationType=Profile permission changed", "body=Your permissions were changed by the admin");
        assertTrue(ShadowToast.showedToast("Your permissions were changed by the admin"));
        assertTrue(app.current() instanceof SignInEmailActivity);
    }

    @Test
    public void noNotificationWithoutASession() throws Exception {
        app.start(HOME, "isFromDashbord=1");
        // Clearing stored preferences after home has started removes the session, so the later
        // push posts nothing.
        PreferenceUtils.clear();
        app.push("notificationType=Lead", "moduleId=1", "body=Hello");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void homeRegistersTheDeviceTokenOnce() throws Exception {
        app.start(HOME, "isFromDashbord=1");
        // Starting home alone sends the token: the saved flag is set and the server holds the same
        // token Firebase gives.
        assertTrue(PreferenceUtils.isRegIDSent());
        assertNotNull(server.store().device(DEMO));
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), server.store().device(DEMO));
    }

    //========================
    // Phone book
    //========================

    @Test
    public void phoneBookIsListedAndSyncedAndAKnownContactOpensItsLead() throws Exception {
        phoneBook();
        openPhoneBook();
        assertTrue(app.current() instanceof PhoneContactsActivity);
        String list = screen();
        assertTrue(list, list.contains("Ana Lopez") && list.contains("Ben Ode") && list.contains("Carl Vex") && list.contains("Ravi Kumar"));
        assertTrue(list, list.contains("[tv_synced] Lead"));
        // The local table records the sync state of each contact; here the one matching a lead is
        // SYNCED and a new one NOT_SYNCED.
        assertEquals(PhoneContactModel.SyncStatus.SYNCED, table().get("Ravi").getSyncStatus());
        assertEquals(PhoneContactModel.SyncStatus.NOT_SYNCED, table().get("Ana").getSyncStatus());
        // The list runs in name order, so position 3 is the synced contact; its letter circle is a
        // ShapeDrawable painted cool_grey.
        ImageView letter = ((RecyclerView) app.find("rv_phone_contacts")).findViewHolderForAdapterPosition(3).itemView.findViewById(com.beldalix.salezshark.R.id.iv_contact);
        assertEquals(ContextCompat.getColor(app.current(), com.beldalix.salezshark.R.color.cool_grey), ((ShapeDrawable) letter.getDrawable()).getPaint().getColor());

        // Tapping a synced contact opens its lead.
        app.item("rv_phone_contacts", 3);
        assertTrue(app.current() instanceof LeadDetailActivity);
        assertTrue(screen().contains("Kumar Textiles"));
    }

    @Test
    public void aContactChangedOnThePhoneIsSyncedAgainOnRefresh() throws Exception {
        phoneBook();
        openPhoneBook();
        // Before the change this contact matches nothing on the server.
        assertEquals(PhoneContactModel.SyncStatus.NOT_SYNCED, table().get("Ben").getSyncStatus());

        // Ben's number is now the one a seeded contact (Priya Shah) has; a pull to refresh re-reads
        // the phone book and, the last sync being old, syncs again and finds him.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.ContactsContract.Data.DATA1, "+91 98200 30001");
        // Only the data row whose data1 holds the old number is changed.
        RuntimeEnvironment.getApplication().getContentResolver().update(android.provider.ContactsContract.Data.CONTENT_URI, values,
                "data1 = ?", new String[]{"+1 555 0202"});
        PreferenceUtils.saveLastSyncedTime(0);
        // The refresh listener is pulled out of SwipeRefreshLayout's private mListener field and
        // called directly, in place of the pull gesture.
        ReflectionHelpers.<android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener>getField(app.find("srl_phone_contacts"), "mListener").onRefresh();
        app.settle();
        // The stored number loses its spaces: "+91 98200 30001" becomes "+919820030001".
        assertEquals("+919820030001", table().get("Ben").getPhone());
        assertEquals(PhoneContactModel.SyncStatus.SYNCED, table().get("Ben").getSyncStatus());
        // It now matches as a contact, not a lead.
        assertEquals("contact", table().get("Ben").getModuleType());
    }

    @Test
    public void leadsFromPhoneContactsAndAFailedOneIsListedAndCounted() throws Exception {
        phoneBook();
        openPhoneBook();
        // Positions 0 and 2 select the contact with a valid e-mail and the one with a broken
        // e-mail.
        app.item("rv_phone_contacts", 0);
        app.item("rv_phone_contacts", 2);
        app.click("tv_create_leads");

        assertEquals(PhoneContactModel.SyncStatus.SYNCED, table().get("Ana").getSyncStatus());
        assertEquals("lead", table().get("Ana").getModuleType());
        // One failure does not stop the other: the good contact is synced as a lead, the bad one
        // is marked ERROR, and the list shows a notice.
        assertEquals(PhoneContactModel.SyncStatus.ERROR, table().get("Carl").getSyncStatus());
        assertTrue(screen().contains("Some contacts could not be synced."));

        // Row 0 now opens the lead just made.
        app.item("rv_phone_contacts", 0);
        assertTrue(app.current() instanceof LeadDetailActivity);
        assertTrue(screen().contains("Ana Lopez"));
        app.back();

        // The failed contact with the server's reason; clearing puts it back to not synced.
        app.click("tv_view_failed_contacts");
        assertTrue(app.current() instanceof FailedContactsActivity);
        String failed = screen();
        assertTrue(failed, failed.contains("Carl Vex") && failed.contains("Please enter a valid email address"));
        assertFalse(failed, failed.contains("Ana Lopez"));

        // The drawer's phone-book row shows the failed-contacts mark while one is left.
        app.back();
        // Two backs leave the failed list and the contacts list, returning home.
        app.back();
        assertEquals(View.VISIBLE, drawerMark());
        // This second visit has no permission prompt, as access was already granted.
        app.item("left_drawer", HomeActivity.PHONE_BOOK);
        app.click("tv_view_failed_contacts");
        // Clearing resets the failed contact to NOT_SYNCED and removes the notice from the list.
        app.click("btn_clear");
        assertEquals(PhoneContactModel.SyncStatus.NOT_SYNCED, table().get("Carl").getSyncStatus());
        assertFalse(screen().contains("Some contacts could not be synced."));
        app.back();
        assertEquals(View.GONE, drawerMark());
    }

    /**
     * Returns the visibility of the icon on the drawer's phone-book row, which marks failed
     * contacts.
     */
    private int drawerMark() {
        RecyclerView drawer = (RecyclerView) app.find("left_drawer");
        drawer.scrollToPosition(HomeActivity.PHONE_BOOK);
        // scrollToPosition only records the target; this measure and layout pass at the drawer's
        // own size binds that row, without which findViewHolderForAdapterPosition can return null.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(drawer.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(drawer.getHeight(), View.MeasureSpec.EXACTLY));
        drawer.layout(drawer.getLeft(), drawer.getTop(), drawer.getRight(), drawer.getBottom());
        return drawer.findViewHolderForAdapterPosition(HomeActivity.PHONE_BOOK).itemView
                .findViewById(com.beldalix.salezshark.R.id.iv_item_nav_icon).getVisibility();
    }

    @Test
    public void contactsFromPhoneContactsUnderANewAccount() throws Exception {
        phoneBook();
        openPhoneBook();
        app.item("rv_phone_contacts", 0);
        app.item("rv_phone_contacts", 1);
        app.click("tv_create_contacts");
        // The search comes pre-filled with the domain of the first picked contact's e-mail.
        assertEquals("lopez.example", ((TextView) app.find("et_search")).getText().toString());
        app.type("et_search", "Lopez Design");
        // With a name typed and no result picked, adding creates a new account and opens it with
        // both contacts.
        app.click("btn_add_account");

        assertTrue(app.current() instanceof AccountDetailActivity);
        String account = screen();
        assertTrue(account, account.contains("Lopez Design") && account.contains("Ana Lopez") && account.contains("Ben Ode"));
        assertEquals("contact", table().get("Ana").getModuleType());
        assertEquals(PhoneContactModel.SyncStatus.SYNCED, table().get("Ben").getSyncStatus());
        app.back();
        // Back on the list, the contacts now show as synced contacts.
        assertTrue(screen().contains("[tv_synced] Contact"));
    }

    @Test
    public void contactsFromPhoneContactsUnderAnExistingAccount() throws Exception {
        phoneBook();
        openPhoneBook();
        app.item("rv_phone_contacts", 1);
        app.click("tv_create_contacts");
        app.type("et_search", "Acme");
        // The first search result, an existing account, is picked.
        app.item("rv_accounts", 0);
        app.click("btn_add_account");

        assertTrue(app.current() instanceof AccountDetailActivity);
        String account = screen();
        // Its contact count of 3 includes the one just added.
        assertTrue(account, account.contains("Acme Retail") && account.contains("[tv_ac_contacts_count] 3"));
        assertEquals("contact", table().get("Ben").getModuleType());
    }

    @Test
    public void editingThePickedAccountNameCreatesANewAccount() throws Exception {
        phoneBook();
        openPhoneBook();
        app.item("rv_phone_contacts", 1);
        app.click("tv_create_contacts");
        app.type("et_search", "Acme");
        app.item("rv_accounts", 0);
        // Typing over the picked name drops the pick, so a new account with that name is made.
        app.type("et_search", "Acme Ventures");
        app.click("btn_add_account");

        assertTrue(app.current() instanceof AccountDetailActivity);
        String account = screen();
        assertTrue(account, account.contains("Acme Ventures") && account.contains("Ben Ode"));
    }

    @Test
    public void createAccountWithPhoneContactSavesTheAccountAndItsContacts() throws Exception {
        phoneBook();
        openPhoneBook();
        // openPhoneBook has filled the contact table, so the row passed below exists.
        PhoneContactModel ana = table().get("Ana");
        // The account screen is started directly, its contacts passed as Gson JSON of a
        // one-element list and the name as enteredName.
        app.start("com.beldalix.salezshark.features.phonesync.activity.CreateAccountWithPhoneContactActivity", "enteredName=Lopez Design",
                "phoneContacts=" + new com.google.gson.Gson().toJson(java.util.Collections.singletonList(ana)));
        app.type("et_email", "info@lopez.example");
        app.click("btn_add_account");
        // Saving returns to the contacts list beneath it, and the contact is synced as a contact.
        assertTrue(app.current() instanceof PhoneContactsActivity);
        assertEquals("contact", table().get("Ana").getModuleType());
        assertEquals(PhoneContactModel.SyncStatus.SYNCED, table().get("Ana").getSyncStatus());
    }

    @Test
    public void withoutThePermissionThePhoneBookIsNotRead() throws Exception {
        phoneBook();
        app.start(HOME, "isFromDashbord=1");
        app.item("left_drawer", HomeActivity.PHONE_BOOK);
        // The permission explanation opens as a dialog over home; tv_another_time declines it.
        assertTrue(screen().startsWith("dialog over HomeActivity"));
        app.click("tv_another_time");
        assertTrue(app.current() instanceof HomeActivity);
        // No activity was started, the contact table stays empty and READ_CONTACTS is still
        // denied.
        assertFalse(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        assertEquals(0, ContactTable.getContacts(RuntimeEnvironment.getApplication()).size());
        assertEquals(PackageManager.PERMISSION_DENIED, RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.READ_CONTACTS));
    }
}
