/*
 * Drives the contact and account screens under Robolectric with AppDriver step strings such as
 * "menu:", "type:", "click:", "item:", "scroll:", "pick:", "wait:", "allow" and "back". Each test
 * signs in, opens HomeActivity, closes its popup and moves to a drawer row through open. After
 * that, run executes a semicolon-separated script, waits out progress dialogs after each step and
 * returns a text dump of the screen in which views read as "[id] text". Tests search that dump for
 * substrings and compare positions to check list order. PhoneBook and CallLogProvider are filled
 * before the screens that read them are opened.
 */
package com.beldalix.salezshark.jobs;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import com.beldalix.salezshark.AppDriver;
import com.beldalix.salezshark.CallLogProvider;
import com.beldalix.salezshark.PhoneBook;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.TestSession;
import com.beldalix.salezshark.features.account.model.AccountModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import stub.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact and account jobs through the app's own screens against the in-process
 * stand-in: the signed-in user opens Contacts or Accounts from the home drawer and works from there.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactAccountJobsTest {
    /**
     * Drawer rows are kept as strings because they are spliced into "item:left_drawer=" steps.
     */
    private static final String CONTACTS = "4", ACCOUNTS = "5";
    private Server server;
    /**
     * The driver is created in open, not in setUp, so it stays null until a test calls open.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        server = Server.start(0);
        // The host property is set before open creates the driver, so screens started later can
        // find the server.
        System.setProperty("salezshark.host", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in and opens a drawer entry of Home (4 contacts, 5 accounts). */
    private void open(String email, String password, String drawer) throws Exception {
        // Sign-in comes first so that HomeActivity starts with a stored session.
        TestSession.signIn(email, password);
        app = new AppDriver();
        app.start("com.beldalix.salezshark.features.lead.activity.HomeActivity"); // the dashboard first, which loads the master data
        if (app.dialog() != null) app.back(); // its once-a-run popup of today's tasks
        // run is used here rather than a bare step, so a progress dialog shown by the drawer row
        // is waited out.
        run("item:left_drawer=" + drawer);
    }

    private void open(String drawer) throws Exception {
        // Most tests use the demo account; the change-owner and rights tests depend on which
        // account is signed in.
        open("demo@salezshark.example", "Demo@1234", drawer);
    }

    /** Runs steps as the launcher does; waits out a progress dialog still showing. */
    private String run(String steps) throws Exception {
        // Steps are split on ';', so no typed value may contain a semicolon.
        for (String step : steps.split(";")) {
            app.step(step);
            // The driver is settled at most 50 times, and only while the dialog on screen holds
            // the progress bar view. Any other dialog, such as a confirmation, is left for the
            // next step to answer.
            for (int i = 0; i < 50 && app.dialog() != null && app.dialog().findViewById(R.id.pb_progress_dialog) != null; i++) app.settle();
        }
        String screen = app.screen();
        // The dump is printed so a failing assertion can be read against what the screen showed.
        System.out.println(screen);
        return screen;
    }

    private void createContact(String first, String last, String account) throws Exception {
        // The label "Last Name *" must be matched exactly, asterisk included. The account is
        // chosen by its visible name, and saving returns to the contact list.
        run("menu:action_create;type:First Name=" + first + ";type:Last Name *=" + last + ";click:Account Name;click:" + account + ";menu:action_save");
    }

    @Test
    public void browseContacts() throws Exception {
        open(CONTACTS);
        String list = app.screen();
        // A row is checked as consecutive lines indented by two spaces, so this also fixes the row
        // layout. "Not Available" is what an empty designation shows.
        assertTrue(list.contains("[tv_contact_name] Dr. Emily Stone\n  [tv_contact_designation] Not Available\n  [tv_contact_account_name] Initech Health"));
        // indexOf positions in the dump give the list order.
        assertTrue(list.indexOf("Dr. Emily Stone") < list.indexOf("Mr. Kiran Rao"));
        assertTrue(list.indexOf("Mr. Arjun Mehta") < list.indexOf("Ms. Priya Shah"));
    }

    @Test
    public void createContactRefusesMissingLastName() throws Exception {
        open(CONTACTS);
        // Saving without a last name keeps CreateContactActivity open with an inline error. The
        // later steps fill the same form, so the typed first name must still be there.
        String form = run("menu:action_create;type:First Name=Leo;menu:action_save");
        assertTrue(form.contains("[tv_ctv_error] Last Name is required"));
        assertEquals("CreateContactActivity", app.current().getClass().getSimpleName());
        String list = run("type:Last Name *=Fernandes;click:Account Name;click:Acme Retail;menu:action_save");
        assertTrue(list.contains("Contact created successfully"));
        assertTrue(list.contains("[tv_contact_name] Leo Fernandes\n  [tv_contact_designation] Not Available\n  [tv_contact_account_name] Acme Retail"));
        assertTrue(run("click:Leo Fernandes").contains("No campaigns")); // a contact with no e-mail
    }

    @Test
    public void editAndViewContact() throws Exception {
        open(CONTACTS);
        // The row edit control clicked is the first one found, and the following check finds the
        // new role on the first-listed contact's detail.
        assertTrue(run("click:ll_contact_edit;type:Role=Buyer;menu:action_save").contains("Contact updated successfully"));
        assertTrue(run("click:Dr. Emily Stone").contains("[tv_cd_designation] Buyer"));
        String view = run("menu:action_view_profile");
        assertTrue(view.contains("[action_edit] Edit") && view.contains("[et_ctv_input] Buyer"));
        assertTrue(run("menu:action_edit").contains("[action_save] Save"));
    }

    @Test
    public void deleteContact() throws Exception {
        open(CONTACTS);
        // A row delete asks for confirmation. After btn_yes, only that row's record is gone and
        // the others stay.
        String list = run("click:ll_contact_delete;click:btn_yes");
        assertTrue(list.contains("Contact deleted successfully"));
        assertFalse(list.contains("Dr. Emily Stone"));
        assertTrue(list.contains("Mr. Kiran Rao"));
    }

    @Test
    public void contactDetailAndAssociations() throws Exception {
        open(CONTACTS);
        String detail = run("click:Ms. Priya Shah");
        assertTrue(detail.contains("[tv_cd_company] Acme Retail"));
        assertTrue(detail.contains("[tv_task_detail] Follow-up with Priya"));
        assertTrue(detail.contains("[tv_opportunity_name] Acme POS rollout"));
        // The detail screen links to the contact's opportunities on a screen of their own.
        String opportunities = run("click:tv_cd_view_opportunity");
        assertEquals("AssociatedOpportunityActivity", app.current().getClass().getSimpleName());
        assertTrue(opportunities.contains("[tv_opportunity_name] Acme POS rollout"));
        run("back;click:tv_cd_call");
        // The dial request's URI encodes spaces as %20; turning them back lets the number be
        // compared as it was stored.
        assertEquals("tel:+91 98200 30001", app.outside().getData().toString().replace("%20", " "));
        // The delete button lies further down the detail list, so the list is scrolled to position
        // 6 before it is clicked.
        String list = run("scroll:rv_contact_detail=6;click:btn_delete;click:btn_yes");
        assertTrue(list.contains("Contact deleted successfully"));
        assertFalse(list.contains("Ms. Priya Shah"));
    }

    @Test
    public void browseAccounts() throws Exception {
        open(ACCOUNTS);
        String list = app.screen();
        // Each account row shows counts of its contacts and opportunities, checked here as exact
        // lines.
        assertTrue(list.contains("[tv_account_name] Acme Retail\n  [tv_account_contacts] 2 Contacts\n  [tv_account_opportunities] 2 Opportunities"));
        assertTrue(list.indexOf("Initech Health") < list.indexOf("Globex Software"));
    }

    @Test
    public void createEditAndViewAccount() throws Exception {
        File image = File.createTempFile("logo", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The decoded bytes are written to the temporary file so the later pick step has a
            // real file to upload.
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        }
        open(ACCOUNTS);
        // The place search fills the account name. wait:2000 gives the lookup time to complete
        // before the form is read.
        String form = run("menu:menu_create_account;click:iv_ctv_search;type:Place name=Wayne Enterprises;click:Select this location;wait:2000");
        assertTrue(form.contains("[et_ctv_input] Wayne Enterprises"));
        run("click:Upload photo;pick:" + image.getPath() + ";type:Email=info@wayne.example");
        String list = run("menu:action_save;wait:2000");
        assertTrue(list.contains("Account created successfully"));
        assertTrue(list.contains("[tv_account_name] Wayne Enterprises\n  [tv_account_contacts] 0 Contacts"));
        run("click:Wayne Enterprises");
        // The model behind the detail screen is read through reflection so the stored image URL
        // can be checked.
        AccountModel saved = ReflectionHelpers.callInstanceMethod(app.current(), "account");
        assertTrue(saved.getImageUrl().getDefaultValue().contains("/app/media/files/")); // the picked photo, uploaded
        String view = run("menu:action_view_profile");
        assertTrue(view.contains("[et_ctv_input] info@wayne.example") && view.contains("[action_edit] Edit"));
        String edited = run("menu:action_edit;type:Phone=+1 555 0100;menu:action_save");
        assertTrue(edited.contains("Account updated successfully"));
    }

    @Test
    public void deleteAccountAndDetail() throws Exception {
        open(ACCOUNTS);
        String detail = run("click:Acme Retail");
        // The address line joins the seeded address parts with spaces.
        assertTrue(detail.contains("[tv_ac_address] Linking Road Mumbai Maharashtra India"));
        assertTrue(detail.contains("[tv_do_count] 2"));
        String contacts = run("click:tv_ac_view_contact");
        assertEquals("AssociatedContactActivity", app.current().getClass().getSimpleName());
        assertTrue(contacts.contains("Ms. Priya Shah") && contacts.contains("Mr. Arjun Mehta"));
        assertTrue(run("back;click:tv_ac_view_opportunity").contains("Acme support renewal"));
        // "New contact" from the account detail opens the contact form with the account already
        // filled in.
        assertTrue(run("back;scroll:rv_account_detail=4;click:tv_dc_new_contact").contains("[et_ctv_input] Acme Retail"));
        // Saving adds a third contact to an account that listed 2, so the detail's count reads 3.
        assertTrue(run("type:Last Name *=Bose;menu:action_save").contains("[tv_ac_contacts_count] 3"));
        String more = run("scroll:rv_account_detail=9");
        // The sales order appears only further down, at scroll position 9.
        assertTrue(more.contains("[tv_order_product_name] SO-1001 Acme renewal"));
        String list = run("click:btn_delete;click:btn_yes");
        assertTrue(list.contains("Account deleted successfully"));
        assertFalse(list.contains("Acme Retail"));
    }

    @Test
    public void addPhoneContactsToAnAccountAndTheFailedOneIsListed() throws Exception {
        // Three device contacts are seeded. The second has an unusually long number, and the third
        // has an email but no mobile. The test expects the third to be missing from the picker and
        // the second to end up in the failed list.
        PhoneBook.add("Nina Kapoor", "mobile=+91 98200 50001", "email=nina@acmeretail.example");
        PhoneBook.add("Omar Said", "mobile=+44 1234 5678 9012 3456", "email=omar@acmeretail.example");
        PhoneBook.add("Ben Ode", "email=ben@ode.example");
        open("8");
        // Drawer row 8's screen offers tv_lets_do_it and a permission, which are granted before
        // going back and opening the account.
        run("click:tv_lets_do_it;allow;back;item:left_drawer=" + ACCOUNTS + ";click:Acme Retail;scroll:rv_account_detail=5");
        String detail = run("click:tv_idpc_add_contact");
        assertEquals("AccountPhoneContactActivity", app.current().getClass().getSimpleName());
        assertTrue(detail, detail.contains("Nina Kapoor") && detail.contains("Omar Said") && !detail.contains("Ben Ode"));
        // Rows 0 and 1 are ticked and added. Only one of them joins the account: its count goes
        // from 2 to 3.
        detail = run("item:rv_account_phone_contacts=0;item:rv_account_phone_contacts=1;menu:action_add");
        assertEquals("AccountDetailActivity", app.current().getClass().getSimpleName());
        assertTrue(detail, detail.contains("[tv_ac_contacts_count] 3"));
        assertTrue(run("click:tv_ac_view_contact").contains("Nina Kapoor"));
        // Two backs return to home, and row 8 then lists the contacts that failed to be added.
        String failed = run("back;back;item:left_drawer=8;click:tv_view_failed_contacts");
        assertTrue(failed, failed.contains("Omar Said") && !failed.contains("Nina Kapoor"));
    }

    @Test
    public void filterContactsAndAccounts() throws Exception {
        open(CONTACTS);
        // Filtering contacts by an account leaves only that account's contacts, and filtering
        // accounts by an industry leaves only matching accounts.
        String contacts = run("click:ll_ll_filter;click:Acme Retail;menu:menu_filter_apply");
        assertTrue(contacts, contacts.contains("Ms. Priya Shah") && contacts.contains("Mr. Arjun Mehta") && !contacts.contains("Dr. Emily Stone"));
        String accounts = run("item:left_drawer=" + ACCOUNTS + ";click:ll_ll_filter;click:Retail;menu:menu_filter_apply");
        assertTrue(accounts, accounts.contains("[tv_account_name] Acme Retail") && !accounts.contains("Globex Software"));
    }

    @Test
    public void changeOwnerOfContactsAndAccounts() throws Exception {
        open(CONTACTS);
        run("menu:action_change_owner;click:Dr. Emily Stone;click:Mr. Arjun Mehta;click:action_change_owner");
        ((RecyclerView) app.find("rv_owners")).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_assign).performClick(); // Mia Marketer
        // This click bypasses run, so the driver is settled by hand before the confirmation is
        // answered.
        app.settle();
        String contacts = run("click:btn_yes");
        assertTrue(contacts, contacts.contains("Owner changed successfully"));
        // A single contact's owner can also be changed from its detail screen, choosing the new
        // owner by name.
        String detail = run("click:Ms. Priya Shah;click:tv_cd_change_owner;click:Sam Seller;click:btn_assign_new_owner");
        assertTrue(detail, detail.contains("Owner changed successfully"));
        String accounts = run("item:left_drawer=" + ACCOUNTS + ";menu:action_change_owner;click:Acme Retail;click:action_change_owner");
        ((RecyclerView) app.find("rv_owners")).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_assign).performClick();
        app.settle();
        accounts = run("click:btn_yes;click:Acme Retail");
        assertTrue(accounts, accounts.contains("[tv_ac_owner_name] Mia Marketer"));
        contacts = run("back;item:left_drawer=" + CONTACTS);
        // The contact list must now show both new owners: one from the bulk change and one from
        // the detail screen.
        assertTrue(contacts, contacts.contains("Mia Marketer") && contacts.contains("Sam Seller"));
    }

    @Test
    public void massDeleteContactsAndAccounts() throws Exception {
        open(CONTACTS);
        // Two ticked rows give the count "2 records deleted" in the message.
        String contacts = run("menu:action_delete_contact;click:Dr. Emily Stone;click:Mr. Kiran Rao;click:action_delete;click:btn_yes");
        assertTrue(contacts, contacts.contains("2 records deleted") && !contacts.contains("Dr. Emily Stone") && contacts.contains("Ms. Priya Shah"));
        String accounts = run("item:left_drawer=" + ACCOUNTS + ";menu:action_delete_account;click:Initech Health;click:action_delete;click:btn_yes");
        assertTrue(accounts, !accounts.contains("Initech Health") && accounts.contains("Acme Retail"));
    }

    @Test
    public void aRowDeletedWhileOthersAreTickedLeavesTheTicksOnTheirRecords() throws Exception {
        open(CONTACTS);
        // One row is ticked, and then the first row is deleted on its own. The bulk delete must
        // still remove the ticked record and not whatever row has moved into its position.
        String contacts = run("menu:action_delete_contact;click:Mr. Kiran Rao;click:ll_contact_delete;click:btn_yes;click:action_delete;click:btn_yes");
        assertTrue(contacts, !contacts.contains("Dr. Emily Stone") && !contacts.contains("Mr. Kiran Rao") && contacts.contains("Ms. Priya Shah"));
    }

    @Test
    public void callAndLogTheCallFromContactsAndAccounts() throws Exception {
        open(CONTACTS);
        // A call to the number the first row dials is seeded before the dial, so there is a call
        // to offer for logging on return.
        CallLogProvider.call("+1 212 555 0101", 60);
        run("click:ll_contact_call");
        assertEquals("tel:+1 212 555 0101", app.outside().getData().toString().replace("%20", " "));
        // "allow" grants the call-log permission, which is asked for when the app comes back from
        // the dialer.
        assertTrue(run("allow").contains("Log this call?")); // the call-log permission, asked on return
        assertTrue(run("click:btn_yes").contains("Activity created successfully"));
        CallLogProvider.call("+1 212 555 0100", 90);
        // Both grants from the earlier allow are revoked, so the accounts list has to ask again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.PROCESS_OUTGOING_CALLS); // asked again on the accounts list
        run("item:left_drawer=" + ACCOUNTS + ";click:ll_account_call");
        // The dial request is taken but not checked here.
        app.outside();
        assertTrue(run("allow").contains("Log this call?"));
        // The logged call appears as an activity on the account's detail.
        assertTrue(run("click:btn_yes;click:Initech Health").contains("Call with Initech Health"));
    }

    /** "New activity" on a contact's and an account's detail screen: a subject picked in its popup plans an activity of that record. */
    @Test
    public void newActivityFromTheDetailScreens() throws Exception {
        open(CONTACTS);
        // The popup first switches to To-do and then takes the subject, which opens PlanAnActivity
        // for the contact.
        run("click:Mr. Kiran Rao;click:tv_cd_new_activity;click:To-do;click:Meeting");
        assertEquals("PlanAnActivity", app.current().getClass().getSimpleName());
        assertTrue(run("type:ed_plan_an_activity_agenda=Meet Kiran;menu:action_save").contains("[tv_task_detail] Meet Kiran"));
        run("back;item:left_drawer=" + ACCOUNTS + ";click:Initech Health;click:tv_ac_new_activity;click:To-do;click:Call");
        assertEquals("PlanAnActivity", app.current().getClass().getSimpleName());
        assertTrue(run("type:ed_plan_an_activity_agenda=Call Initech;menu:action_save").contains("[tv_task_detail] Call Initech"));
    }

    @Test
    public void followUpOnAContactsActivity() throws Exception {
        open(CONTACTS);
        run("click:Ms. Priya Shah;click:Follow-up with Priya;menu:action_edit");
        // Marking the activity completed and saving leads to a follow-up choice, and Call opens a
        // plan that names the same contact.
        run("click:rb_status_completed");
        run("menu:action_save");
        String plan = run("click:Call");
        assertEquals("PlanAnActivity", app.current().getClass().getSimpleName());
        assertTrue(plan, plan.contains("Priya Shah"));
    }

    @Test
    public void externalRelations() throws Exception {
        open(CONTACTS);
        // Two contacts are added to the same account first, so its detail has external relations
        // to show.
        createContact("Neha", "Gupta", "Acme Retail");
        createContact("Rohan", "Das", "Acme Retail");
        run("item:left_drawer=5;click:Acme Retail");
        assertFalse(app.screen().contains("No external relations"));
        ((android.view.ViewGroup) app.current().findViewById(R.id.rv_ac_external_relations)).getChildAt(3).findViewById(R.id.tv_more_images).performClick();
        String relations = run("wait:10");
        assertEquals("RelationsActivity", app.current().getClass().getSimpleName());
        assertTrue(relations.contains("[tv_relation_header_name] Gmail Connections") && relations.contains("[tv_relation_owners_name] Rohan Das"));
    }

    @Test
    public void recordRightsRefuseDeleteWithoutThem() throws Exception {
        // This account lacks the right to delete contacts. The tap shows no confirmation, and the
        // list keeps the first row.
        open("sam@salezshark.example", "Sam@1234", CONTACTS);
        String list = run("click:ll_contact_delete");
        assertTrue(list.contains("Dr. Emily Stone"));
        assertFalse(list.contains("btn_yes"));
    }
}
