package com.beldalix.salezshark.jobs;

import com.beldalix.salezshark.AppDriver;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import stub.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The contact and account jobs (issue 8) through the app's own screens against the in-process
 * stand-in: the signed-in user opens Contacts or Accounts from the home drawer and works from there.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactAccountJobsTest {
    private static final String CONTACTS = "4", ACCOUNTS = "5";
    private Server server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = Server.start(0);
        System.setProperty("salezshark.host", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in and opens a drawer entry of Home (4 contacts, 5 accounts). */
    private void open(String email, String password, String drawer) throws Exception {
        TestSession.signIn(email, password);
        app = new AppDriver();
        app.start("com.beldalix.salezshark.features.lead.activity.HomeActivity", "isFromDashbord=1");
        run("item:left_drawer=" + drawer);
    }

    private void open(String drawer) throws Exception {
        open("demo@salezshark.example", "Demo@1234", drawer);
    }

    /** Runs steps as the launcher does; waits out a progress dialog still showing. */
    private String run(String steps) throws Exception {
        for (String step : steps.split(";")) {
            app.step(step);
            for (int i = 0; i < 50 && app.dialog() != null && app.dialog().findViewById(R.id.pb_progress_dialog) != null; i++) app.settle();
        }
        String screen = app.screen();
        System.out.println(screen);
        return screen;
    }

    private void createContact(String first, String last, String account) throws Exception {
        run("menu:action_create;type:First Name=" + first + ";type:Last Name *=" + last + ";click:Account Name;click:" + account + ";menu:action_save");
    }

    @Test
    public void d1BrowseContacts() throws Exception {
        open(CONTACTS);
        String list = app.screen();
        assertTrue(list.contains("[tv_contact_name] Dr. Emily Stone\n  [tv_contact_designation] Not Available\n  [tv_contact_account_name] Initech Health"));
        assertTrue(list.indexOf("Dr. Emily Stone") < list.indexOf("Mr. Kiran Rao"));
        assertTrue(list.indexOf("Mr. Arjun Mehta") < list.indexOf("Ms. Priya Shah"));
    }

    @Test
    public void d2CreateContactRefusesMissingLastName() throws Exception {
        open(CONTACTS);
        String form = run("menu:action_create;type:First Name=Leo;menu:action_save");
        assertTrue(form.contains("[tv_ctv_error] Last Name is required"));
        assertEquals("CreateContactActivity", app.current().getClass().getSimpleName());
        String list = run("type:Last Name *=Fernandes;click:Account Name;click:Acme Retail;menu:action_save");
        assertTrue(list.contains("Contact created successfully"));
        assertTrue(list.contains("[tv_contact_name] Leo Fernandes\n  [tv_contact_designation] Not Available\n  [tv_contact_account_name] Acme Retail"));
    }

    @Test
    public void d3EditAndViewContact() throws Exception {
        open(CONTACTS);
        assertTrue(run("click:ll_contact_edit;type:Role=Buyer;menu:action_save").contains("Contact updated successfully"));
        assertTrue(run("click:Dr. Emily Stone").contains("[tv_cd_designation] Buyer"));
        String view = run("menu:action_view_profile");
        assertTrue(view.contains("[action_edit] Edit") && view.contains("[et_ctv_input] Buyer"));
        assertTrue(run("menu:action_edit").contains("[action_save] Save"));
    }

    @Test
    public void d4DeleteContact() throws Exception {
        open(CONTACTS);
        String list = run("click:ll_contact_delete;click:btn_yes");
        assertTrue(list.contains("Contact deleted successfully"));
        assertFalse(list.contains("Dr. Emily Stone"));
        assertTrue(list.contains("Mr. Kiran Rao"));
    }

    @Test
    public void d5ContactDetailAndL7Associations() throws Exception {
        open(CONTACTS);
        String detail = run("click:Ms. Priya Shah");
        assertTrue(detail.contains("[tv_cd_company] Acme Retail"));
        assertTrue(detail.contains("[tv_task_detail] Follow-up with Priya"));
        assertTrue(detail.contains("[tv_opportunity_name] Acme POS rollout"));
        String opportunities = run("click:tv_cd_view_opportunity");
        assertEquals("AssociatedOpportunityActivity", app.current().getClass().getSimpleName());
        assertTrue(opportunities.contains("[tv_opportunity_name] Acme POS rollout"));
        run("back;click:tv_cd_call");
        assertEquals("tel:+91 98200 30001", app.outside().getData().toString().replace("%20", " "));
        String list = run("scroll:rv_contact_detail=6;click:btn_delete;click:btn_yes");
        assertTrue(list.contains("Contact deleted successfully"));
        assertFalse(list.contains("Ms. Priya Shah"));
    }

    @Test
    public void e1BrowseAccounts() throws Exception {
        open(ACCOUNTS);
        String list = app.screen();
        assertTrue(list.contains("[tv_account_name] Acme Retail\n  [tv_account_contacts] 2 Contacts\n  [tv_account_opportunities] 2 Opportunities"));
        assertTrue(list.indexOf("Initech Health") < list.indexOf("Globex Software"));
    }

    @Test
    public void e2CreateEditAndViewAccount() throws Exception {
        File image = File.createTempFile("logo", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        }
        open(ACCOUNTS);
        String form = run("menu:menu_create_account;click:iv_ctv_search;type:Place name=Wayne Enterprises;click:Select this location;wait:2000");
        assertTrue(form.contains("[et_ctv_input] Wayne Enterprises"));
        run("click:Upload photo;pick:" + image.getPath() + ";type:Email=info@wayne.example");
        String list = run("menu:action_save;wait:2000");
        assertTrue(list.contains("Account created successfully"));
        assertTrue(list.contains("[tv_account_name] Wayne Enterprises\n  [tv_account_contacts] 0 Contacts"));
        String view = run("click:Wayne Enterprises;menu:action_view_profile");
        assertTrue(view.contains("[et_ctv_input] info@wayne.example") && view.contains("[action_edit] Edit"));
        String edited = run("menu:action_edit;type:Phone=+1 555 0100;menu:action_save");
        assertTrue(edited.contains("Account updated successfully"));
    }

    @Test
    public void e3DeleteAccountAndE4Detail() throws Exception {
        open(ACCOUNTS);
        String detail = run("click:Acme Retail");
        assertTrue(detail.contains("[tv_ac_address] Linking Road Mumbai Maharashtra India"));
        assertTrue(detail.contains("[tv_do_count] 2"));
        String contacts = run("click:tv_ac_view_contact");
        assertEquals("AssociatedContactActivity", app.current().getClass().getSimpleName());
        assertTrue(contacts.contains("Ms. Priya Shah") && contacts.contains("Mr. Arjun Mehta"));
        assertTrue(run("back;click:tv_ac_view_opportunity").contains("Acme support renewal"));
        String more = run("back;scroll:rv_account_detail=9");
        assertTrue(more.contains("[tv_order_product_name] SO-1001 Acme renewal"));
        String list = run("click:btn_delete;click:btn_yes");
        assertTrue(list.contains("Account deleted successfully"));
        assertFalse(list.contains("Acme Retail"));
    }

    @Test
    public void l9ExternalRelations() throws Exception {
        open(CONTACTS);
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
        open("sam@salezshark.example", "Sam@1234", CONTACTS);
        String list = run("click:ll_contact_delete");
        assertTrue(list.contains("Dr. Emily Stone"));
        assertFalse(list.contains("btn_yes"));
    }
}
