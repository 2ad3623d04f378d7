/*
 * Checks RestCallback's handling of token refresh, failed refresh and error replies on real
 * Retrofit calls made through RequestController. Each test has its own Server and a
 * SignInEmailActivity as the callback's context. Recorder keeps every value that reaches
 * response() and then runs RestCallback's own handling, while await() pumps the main looper so
 * replies from the network threads are delivered. The test sets server or session state first,
 * then checks the recorded results, the saved tokens, the next started activity and the latest
 * toast.
 */
package com.beldalix.salezshark.network.network_manager;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.beldalix.salezshark.TestSession;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.auth.LoginRequest;
import com.beldalix.salezshark.network.request.lead.LeadRequest;
import com.beldalix.salezshark.network.response.auth.LoginResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;
import com.beldalix.salezshark.network.response.shared.master.FetchCountryResponse;
import com.beldalix.salezshark.network.retrofit.AuthWebServices;
import com.beldalix.salezshark.network.retrofit.LeadWebServices;
import com.beldalix.salezshark.network.retrofit.MasterWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RestCallback with RefreshTokenUtils on real calls of the app's web services against the backend
 * stand-in: a 401 refreshes the token and retries, a failed refresh ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class RestCallbackTest {

    private Server server;
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Server.start(0);
        System.setProperty("salezshark.host", server.baseUrl());
        TestSession.signIn("demo@salezshark.example", "Demo@1234");
        // setup() runs the activity through create, start and resume, so it can start other
        // activities and be finished.
        activity = Robolectric.buildActivity(SignInEmailActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test class does not point at a stopped server.
        System.clearProperty("salezshark.host");
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRetriedResultReachesResponse() {
        // Kept so the check below can prove the refresh replaced it.
        String expired = PreferenceUtils.getAccessToken();
        server.expireTokens();

        Recorder<FetchCountryResponse> callback = new Recorder<>(activity, false);
        RequestController.createService(MasterWebServices.class).fetchCountries().enqueue(callback);
        callback.await();

        // Exactly one result: the 401 itself must not also reach response(), only the retried
        // reply.
        assertEquals(1, callback.results.size());
        assertTrue(callback.results.get(0).isSuccess());
        assertNotEquals(expired, PreferenceUtils.getAccessToken());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedRefreshClearsTheSessionAndOpensSignIn() {
        PreferenceUtils.saveRefreshToken("revoked");
        server.expireTokens();

        Recorder<FetchCountryResponse> callback = new Recorder<>(activity, false);
        RequestController.createService(MasterWebServices.class).fetchCountries().enqueue(callback);
        callback.await();

        assertEquals(1, callback.results.size());
        // A failed refresh delivers null to response() once.
        assertNull(callback.results.get(0));
        assertNull(PreferenceUtils.getAccessToken());
        assertNull(PreferenceUtils.getDsmId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInEmailActivity.class.getName(), next.getComponent().getClassName());
        // The session's screen is finished after the sign-in screen is started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherErrorStatusShowsTheErrorBodysTextKeepsTheSessionAndGivesNull() {
        String token = PreferenceUtils.getAccessToken();

        Recorder<FetchFilterResponse> callback = new Recorder<>(activity, true);
        RequestController.createService(LeadWebServices.class)
                .fetchForm("salezSharkMobileApi/V3/noSuchForm", new LeadRequest()).enqueue(callback);
        callback.await();

        assertEquals(1, callback.results.size());
        assertNull(callback.results.get(0));
        assertEquals(token, PreferenceUtils.getAccessToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The toast carries the error body's text as the server wrote it.
        assertEquals("No such route: /salezSharkMobileApi/V3/noSuchForm", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedReplyShowsTheServersMessage() {
        LoginRequest request = new LoginRequest();
        request.setEmailId("demo@salezshark.example");
        request.setPassword("wrong");
        request.setDeviceType("mobile");

        Recorder<LoginResponse> callback = new Recorder<>(activity, true);
        RequestController.createService(AuthWebServices.class, false, false).userAuthenticate(request).enqueue(callback);
        callback.await();

        LoginResponse reply = callback.results.get(0);
        // A wrong password gets a reply object marked failed, not null, and with default handling
        // on its message is toasted.
        assertFalse(reply.isSuccess());
        assertFalse(reply.getMessage().isEmpty());
        assertEquals(reply.getMessage(), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Keeps what reaches response() and passes it on to the default handling.
     */
    private static class Recorder<T extends BaseResponse> extends RestCallback<T> {
        final List<T> results = new ArrayList<>();

        Recorder(Context context, boolean defaultHandling) {
            super(context, defaultHandling);
        }

        @Override
        public void response(T response) {
            results.add(response);
            // Calling super keeps RestCallback's handling, so toasts and navigation still happen
            // for the tests to check.
            super.response(response);
        }

        /** Runs the main looper until a result came, then a little longer to catch a second one. */
        void await() {
            // At most 500 rounds of 20 ms (about 10 s); once a result arrived, 10 more rounds
            // (about 200 ms) catch a second delivery. With no result at all the list stays empty
            // and the test's get(0) fails.
            for (int i = 0, after = 0; i < 500 && after < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!results.isEmpty()) after++;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
