/*
 * Drives the app's start, sign-in, sign-up, activation, password, log-out, home drawer, profile,
 * settings and rating screens end to end under Robolectric. Each test gets a fresh in-process
 * server and an AppDriver that starts screens by class name, clicks and types by view id or
 * visible text, and reports the current activity, dialog and views. Outcomes are checked in three
 * places: on screen, in the session that PreferenceUtils stores, and in the server's outbox of
 * mails. The helpers signIn, signUp and home replay the usual screen sequences, and content and
 * fragment find the fragment that is showing.
 */
package com.beldalix.salezshark.jobs;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beldalix.salezshark.AppDriver;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.TestSession;
import com.beldalix.salezshark.features.account.fragment.AccountFragment;
import com.beldalix.salezshark.features.authentication.activity.EmailSentActivity;
import com.beldalix.salezshark.features.authentication.activity.LandingActivity;
import com.beldalix.salezshark.features.authentication.activity.NewAccountDetailsActivity;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.authentication.activity.SignInPasswordActivity;
import com.beldalix.salezshark.features.authentication.activity.SignUpNameActivity;
import com.beldalix.salezshark.features.contact.fragment.ContactFragment;
import com.beldalix.salezshark.features.dashboard.fragment.DashboardFragment;
import com.beldalix.salezshark.features.lead.activity.HomeActivity;
import com.beldalix.salezshark.features.lead.fragment.LeadFragment;
import com.beldalix.salezshark.features.mytask.fragment.MyTaskFragment;
import com.beldalix.salezshark.features.notification.fragment.NotificationFragment;
import com.beldalix.salezshark.features.opportunity.fragment.OpportunityFragment;
import com.beldalix.salezshark.features.shared.activity.FeedbackActivity;
import com.beldalix.salezshark.features.shared.activity.SettingActivity;
import com.beldalix.salezshark.features.shared.activity.UserDetailActivity;
import com.beldalix.salezshark.features.shared.fragment.ComingSoonFragment;
import com.beldalix.salezshark.features.shared.fragment.ThankYouFragment;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.Server;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start and version check, sign-in, free-trial sign-up and activation, password help,
 * log out, the home drawer, profile, settings and the app rating, each from the app's own screens
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthHomeJobsTest {

    /**
     * The driver starts screens by class name. Every fresh start in this class begins at the
     * landing screen, which moves on to HomeActivity when a session is already stored (see home).
     */
    private static final String LANDING = LandingActivity.class.getName();

    /**
     * Both fields are replaced before each test, so a test never sees another test's server or
     * screens.
     */
    private Server server;
    private AppDriver app;

    @Before
    public void setUp() {
        // A new server is created for each test, and its address is read back through baseUrl
        // rather than fixed in the test.
        server = Server.start(0);
        // The host property is set before the driver is created, so every screen the driver starts
        // can find this server's address under that key; tearDown clears it again.
        System.setProperty("salezshark.host", server.baseUrl());
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Some tests stop the server themselves to force network failures, and tearDown still
        // calls stop afterwards.
        server.stop();
        System.clearProperty("salezshark.host");
    }

    //========================
    // Start and version check
    //========================

    @Test
    public void startWithACurrentVersionShowsSignInAndSignUp() throws Exception {
        app.start(LANDING);

        // No dialog means the version check passed and nothing covers the sign-in and sign-up
        // buttons.
        assertNull(app.dialog());
        assertTrue(app.find("btn_sign_in").isShown());
        assertTrue(app.find("btn_sign_up").isShown());
    }

    @Test
    public void versionBelowTheServersMinimumForcesTheUpdate() throws Exception {
        // Raising the server's minimum above the installed version makes the landing screen show a
        // blocking dialog in place of the buttons. OK then finishes the screen, so current()
        // returns null.
        server.setMinimumAppVersion("2.0");
        app.start(LANDING);

        assertNotNull(app.dialog());
        assertNull(app.find("btn_sign_in"));
        app.click("OK");
        assertNull("the landing screen closes for the store", app.current());
    }

    //========================
    // Sign in
    //========================

    @Test
    public void signInWithEmailThenPasswordOpensHomeAndStoresTheSession() throws Exception {
        app.start(LANDING);
        // signIn goes from the landing screen through the email screen to the password screen. The
        // session fields are then read straight from PreferenceUtils, since later screens depend
        // on the user id, email, token and lead permissions stored there.
        signIn("demo@salezshark.example", "Demo@1234");

        assertTrue(app.current() instanceof HomeActivity);
        assertEquals(2922, PreferenceUtils.getUserId());
        assertEquals("demo@salezshark.example", PreferenceUtils.getEmailId());
        assertNotNull(PreferenceUtils.getAccessToken());
        assertNotNull(PreferenceUtils.getPermissions().getLead());
    }

    @Test
    public void malformedEmailAndWrongPasswordAreRefused() throws Exception {
        app.start(LANDING);
        app.click("btn_sign_in");
        // An address with nothing after the domain's dot is refused on the email screen itself.
        // The screen stays SignInEmailActivity and the error string appears on the field.
        app.type("input_email", "demo@salezshark");
        app.click("txt_next");
        assertTrue(app.current() instanceof SignInEmailActivity);
        assertEquals(app.current().getString(R.string.error_invalid_email), ((EditText) app.find("input_email")).getError().toString());

        app.type("input_email", "demo@salezshark.example");
        app.click("txt_next");
        // This password differs from the account's only in the case of its first letter. The
        // refusal comes as a toast, the password screen stays, and no token is stored.
        app.type("input_password", "demo@1234");
        app.click("txt_sign_in");
        assertTrue(app.current() instanceof SignInPasswordActivity);
        assertEquals("The password is incorrect", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(PreferenceUtils.getAccessToken());
    }

    //========================
    // Free trial and password help
    //========================

    @Test
    public void freeTrialSignUpMailsTheActivationLink() throws Exception {
        app.start(LANDING);
        signUp("Nina Rao", "nina@shop.example", "Nina@1234");

        // signUp ends on the email-sent screen, whose label repeats the address typed. The
        // server's last mail to that address is checked only by the prefix of its link.
        assertTrue(app.current() instanceof EmailSentActivity);
        assertTrue(((TextView) app.find("tv_label_check_email")).getText().toString().contains("nina@shop.example"));
        Store.Mail mail = server.lastMailTo("nina@shop.example");
        assertNotNull(mail);
        assertTrue(mail.link.startsWith("https://app.crm-service.example/activate?action="));
    }

    @Test
    public void signUpWithARegisteredEmailShowsTheServersMessage() throws Exception {
        app.start(LANDING);
        // A registered address is refused at the first sign-up step. The server's message becomes
        // the error on the email field, and the name screen does not advance.
        app.click("btn_sign_up");
        app.type("et_name", "Sam Again");
        app.type("et_email", "sam@salezshark.example");
        app.click("txt_next");

        assertTrue(app.current() instanceof SignUpNameActivity);
        assertEquals("An account already exists for this email", ((EditText) app.find("et_email")).getError().toString());
    }

    @Test
    public void resendMailsTheActivationLinkAgain() throws Exception {
        app.start(LANDING);
        signUp("Nina Rao", "nina@shop.example", "Nina@1234");
        // The count is taken after signUp's own mail, so the checks below measure only resends. If
        // signUp left 1 mail, the "already signed up" path must make it 2 and the resend link 3.
        int sent = server.outbox().size();

        // Starting the landing screen again begins a new flow in the same test, while the server
        // still holds the trial that has not been activated.
        app.start(LANDING);
        app.click("txt_already_signed_up");
        app.type("et_email", "nina@shop.example");
        app.click("tv_resend_link");

        assertTrue(app.current() instanceof EmailSentActivity);
        assertEquals(sent + 1, server.outbox().size());
        app.click("tv_resend");
        assertEquals(sent + 2, server.outbox().size());
        assertEquals("We have sent the activation link again to nina@shop.example", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unactivatedTrialCannotSignIn() throws Exception {
        app.start(LANDING);
        signUp("Nina Rao", "nina@shop.example", "Nina@1234");

        app.start(LANDING);
        signIn("nina@shop.example", "Nina@1234");
        // Sign-in gets past the email screen but stops on the password screen with a toast that
        // names the address, so an account that has not been activated never reaches home.
        assertTrue(app.current() instanceof SignInPasswordActivity);
        assertEquals("Please activate your account from the link we mailed to nina@shop.example", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void activationLinkActivatesTheTrialAndItsUserSignsIn() throws Exception {
        app.start(LANDING);
        signUp("Nina Rao", "nina@shop.example", "Nina@1234");

        // The activity returned for this address's mail must be the email sign-in screen, and it
        // shows an activation toast with the email field visible.
        Activity opened = app.mail("nina@shop.example");
        assertTrue(opened instanceof SignInEmailActivity);
        assertEquals("Your account is active. Please sign in with nina@shop.example", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.find("input_email").isShown());

        app.type("input_email", "nina@shop.example");
        app.click("txt_next");
        app.type("input_password", "Nina@1234");
        app.click("txt_sign_in");
        assertTrue(app.current() instanceof HomeActivity);
        // The full name stored after this sign-in is the one typed at sign-up, which shows it was
        // kept through activation.
        assertEquals("Nina Rao", PreferenceUtils.getFullName());
    }

    @Test
    public void forgotPasswordMailsAResetLink() throws Exception {
        app.start(LANDING);
        app.click("btn_sign_in");
        app.type("input_email", "sam@salezshark.example");
        app.click("txt_next");
        app.click("txt_forgot_password");
        // The forgot-password screen comes pre-filled with the address typed on the email screen.
        assertEquals("sam@salezshark.example", ((EditText) app.find("et_email")).getText().toString());
        app.click("tv_reset_password");

        assertTrue(app.current() instanceof EmailSentActivity);
        assertNotNull(server.lastMailTo("sam@salezshark.example"));
    }

    @Test
    public void newPasswordChecksThatBothEntriesMatch() throws Exception {
        app.start("com.beldalix.salezshark.features.authentication.activity.NewPasswordActivity");
        app.type("ed_new_password", "Secret@1");
        app.type("ed_confirm_new_password", "Secret@2");
        app.click("tv_ok_done");
        // Different entries are refused with a toast, and no screen is started.
        assertEquals(app.current().getString(R.string.error_compare_password), String.valueOf(ShadowToast.getTextOfLatestToast()));

        app.type("ed_confirm_new_password", "Secret@1");
        ((EditText) app.find("ed_confirm_new_password")).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(HomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        app.find("tv_ok_done").performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
    }

    //========================
    // Log out
    //========================

    @Test
    public void logOutFromTheDrawerAndFromTheProfileClearsTheSession() throws Exception {
        // Log-out is tried from two places in one test: the drawer footer, then the profile
        // screen. Each asks for confirmation with btn_yes and must return to the landing screen
        // with the token cleared.
        home("demo@salezshark.example", "Demo@1234");
        app.click("tv_nav_footer_logout");
        app.click("btn_yes");
        assertTrue(app.current() instanceof LandingActivity);
        assertNull(PreferenceUtils.getAccessToken());
        assertTrue(app.find("btn_sign_in").isShown());

        home("demo@salezshark.example", "Demo@1234");
        app.click("profil_img_txt");
        app.click("btn_logout");
        app.click("btn_yes");
        assertTrue(app.current() instanceof LandingActivity);
        assertNull(PreferenceUtils.getAccessToken());
    }

    //========================
    // Home, profile, settings
    //========================

    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        home("demo@salezshark.example", "Demo@1234");
        // The dashboard is the content shown first after home opens.
        assertTrue(content() instanceof DashboardFragment);

        // The array is indexed by the row constant itself, so slot 0 is unused. Each later slot
        // must name the fragment at that drawer row, and the loop relies on MY_TASK through
        // NOTIFICATIONS being consecutive values inside the array's eight slots.
        Class<?>[] pages = {null, MyTaskFragment.class, DashboardFragment.class, LeadFragment.class, ContactFragment.class,
                AccountFragment.class, OpportunityFragment.class, NotificationFragment.class};
        for (int row = HomeActivity.MY_TASK; row <= HomeActivity.NOTIFICATIONS; row++) {
            app.item("left_drawer", row);
            assertTrue("row " + row, pages[row].isInstance(content()));
            if (app.dialog() != null) app.click("Another time"); // the lead list's offer to use the phone book
        }
    }

    @Test
    public void drawerRefusesModulesTheUserMayNotUse() throws Exception {
        // This account may open leads but not contacts. The contact row leaves the lead list in
        // place and shows the no-permission toast.
        home("mia@salezshark.example", "Mia@1234");

        app.item("left_drawer", HomeActivity.LEAD);
        assertTrue(content() instanceof LeadFragment);
        if (app.dialog() != null) app.click("Another time");
        app.item("left_drawer", HomeActivity.CONTACT);
        assertTrue(content() instanceof LeadFragment);
        assertEquals(app.current().getString(R.string.warning_no_permission), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileShowsTheUserAndWalksUpToTheSupervisor() throws Exception {
        home("sam@salezshark.example", "Sam@1234");
        // The profile fills its fields from the server. Tapping the supervisor field reloads the
        // same screen with the supervisor's data, so the same email field now holds the
        // supervisor's address.
        app.click("profil_img_txt");

        assertTrue(app.current() instanceof UserDetailActivity);
        assertEquals("sam@salezshark.example", ((EditText) app.find("et_email")).getText().toString());
        assertEquals("North Sales", ((EditText) app.find("et_team_name")).getText().toString());
        app.click("et_supervised_by");
        assertEquals("demo@salezshark.example", ((EditText) app.find("et_email")).getText().toString());
    }

    @Test
    public void profileThatFailedToLoadStaysOpenOnASupervisorTap() throws Exception {
        home("sam@salezshark.example", "Sam@1234");
        // The server is stopped after home opens, so the profile's load fails. A supervisor tap
        // must then keep the profile open rather than leaving it.
        server.stop();
        app.click("profil_img_txt");
        app.click("et_supervised_by");
        assertTrue(app.current() instanceof UserDetailActivity);
    }

    @Test
    public void settingsOpenFromTheProfileMenu() throws Exception {
        home("demo@salezshark.example", "Demo@1234");
        app.click("profil_img_txt");
        app.menu("action_setting");

        assertTrue(app.current() instanceof SettingActivity);
        assertTrue(app.find("switch_contact").isShown());
        // The version label is compared to a fixed string, so this test must change whenever the
        // app's version does.
        assertEquals("3.2.16", ((TextView) app.find("app_version")).getText().toString());
    }

    //========================
    // Rate the app
    //========================

    @Test
    public void rateTheAppThenItThanksTheUser() throws Exception {
        // The session is stored before any screen starts, so FeedbackActivity can be opened
        // directly without going through sign-in.
        TestSession.signIn("demo@salezshark.example", "Demo@1234");
        app.start(FeedbackActivity.class.getName());
        // A ComingSoonFragment attached under its class-name tag means the rating form is showing.
        // After a successful rating, a new start shows ThankYouFragment instead, which shows the
        // rating is remembered across starts.
        assertTrue(fragment(ComingSoonFragment.class) != null);
        app.click("tv_submit"); // no stars chosen: the server refuses it
        assertEquals("Please choose a rating from 1 to 5", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNotNull(fragment(ComingSoonFragment.class));

        ((RatingBar) app.find("rb_feedback")).setRating(4);
        app.click("tv_submit");
        assertTrue(app.find("tv_goto_lead").isShown());

        app.click("tv_goto_lead");
        app.start(FeedbackActivity.class.getName());
        assertNull(fragment(ComingSoonFragment.class));
        assertNotNull(fragment(ThankYouFragment.class));
    }

    @Test
    public void leavingBeforeTheRatingFailsDoesNotCrash() throws Exception {
        TestSession.signIn("demo@salezshark.example", "Demo@1234");
        // The activity is built directly rather than through the driver, so its lifecycle can be
        // stepped by hand below.
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class).setup();
        // The loop polls at most 100 times, 20 ms apart (about 2 s in all), idling the main looper
        // each round until the rating form's fragment is attached.
        for (int i = 0; i < 100 && feedback.get().getSupportFragmentManager().findFragmentByTag(ComingSoonFragment.class.getName()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopping the server here makes the submit fail.
        server.stop();
        feedback.get().findViewById(R.id.tv_submit).performClick();
        // The loop waits, again for at most about 2 s, until the HTTP dispatcher has no running
        // calls, so the failed request is finished before the screen is destroyed.
        for (int i = 0; i < 100 && RequestController.getDispatcher().runningCallsCount() > 0; i++) Thread.sleep(20);
        // The activity is destroyed before the looper is idled, so any delivery the failure posted
        // runs against a destroyed screen.
        feedback.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle(); // the failure arrives after the screen is gone
    }

    //========================
    // Helpers
    //========================

    /** A signed-in session started as the launcher starts; the dashboard's once-a-run task popup is closed. */
    private void home(String email, String password) throws Exception {
        TestSession.signIn(email, password);
        app.start(LANDING);
        // With a stored session, the landing screen must forward to HomeActivity rather than show
        // the sign-in buttons.
        assertTrue(app.current() instanceof HomeActivity);
        if (app.dialog() != null) app.click("iv_close_activity_tasks");
    }

    /**
     * This helper starts from the landing screen and stops after the password submit without
     * checking where it lands, so callers assert success or refusal themselves.
     */
    private void signIn(String email, String password) {
        app.click("btn_sign_in");
        app.type("input_email", email);
        app.click("txt_next");
        app.type("input_password", password);
        app.click("txt_sign_in");
    }

    /**
     * This helper starts from the landing screen and asserts that the first step reached the
     * details screen. It types the password into both fields so the confirmation matches, and
     * callers check the result.
     */
    private void signUp(String name, String email, String password) {
        app.click("btn_sign_up");
        app.type("et_name", name);
        app.type("et_email", email);
        app.click("txt_next");
        assertTrue(app.current() instanceof NewAccountDetailsActivity);
        app.type("et_company", "Rao Stores");
        app.type("et_phone", "+91 98100 44444");
        app.type("et_password", password);
        app.type("et_confirm_password", password);
        app.click("tv_ok_done");
    }

    /**
     * Returns the fragment in the home screen's content container, or null when none is attached
     * there. The cast assumes the current screen is an AppCompatActivity.
     */
    private Fragment content() {
        return ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /**
     * Looks a fragment up by its class's full name used as the tag. Tests treat a null result as
     * "not showing".
     */
    private Fragment fragment(Class<? extends Fragment> type) {
        return ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentByTag(type.getName());
    }
}
