/*
 * Signs in through the app's own Retrofit login service, then copies the returned tokens, user
 * fields, dsmId and module permissions into PreferenceUtils and rebuilds PermissionUtils from
 * them. Later app calls and permission checks then run as that user. Callers point the app at a
 * server first, as the tests here do by setting salezshark.host before calling signIn.
 */
package com.beldalix.salezshark;

import com.beldalix.salezshark.features.authentication.model.ServiceAccessParams;
import com.beldalix.salezshark.features.shared.utils.PermissionUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.auth.LoginRequest;
import com.beldalix.salezshark.network.response.auth.LoginResponse;
import com.beldalix.salezshark.network.retrofit.AuthWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import java.io.IOException;

/**
 * Signs a user in at the backend stand-in through the app's own login call and keeps the session
 * in PreferenceUtils under the values the app's calls read (tokens, user, dsmId, permissions).
 */
public final class TestSession {

    /**
     * Only the static signIn is offered, so the class is never instantiated.
     */
    private TestSession() {
    }

    public static LoginResponse signIn(String emailId, String password) throws IOException {
        LoginRequest request = new LoginRequest();
        request.setEmailId(emailId);
        request.setPassword(password);
        request.setDeviceType("mobile");
        // execute() runs the call synchronously on the caller's thread. Retrofit's body() is null
        // for a non-success HTTP status, so that case ends in the same refusal as a false
        // isSuccess.
        LoginResponse response = RequestController.createService(AuthWebServices.class, false, false)
                .userAuthenticate(request).execute().body();
        if (response == null || !response.isSuccess()) {
            throw new IllegalStateException("sign-in refused: " + (response == null ? null : response.getMessage()));
        }
        ServiceAccessParams params = response.getResponse().getServiceAccessParams();
        PreferenceUtils.saveAccessToken(params.getAccessToken());
        PreferenceUtils.saveTokenType(params.getTokenType());
        PreferenceUtils.saveExpiresIn(params.getExpiresIn());
        PreferenceUtils.saveRefreshToken(response.getResponse().getRefreshToken());
        PreferenceUtils.saveUserId(params.getUserId());
        PreferenceUtils.saveFullName(params.getFullName());
        PreferenceUtils.saveEmailId(params.getEmailId());
        PreferenceUtils.saveOrganization(params.getOrganization());
        PreferenceUtils.saveOrganizationId(params.getOrganizationId());
        PreferenceUtils.saveAvatar(params.getAvatar());
        PreferenceUtils.saveDsmId(response.getResponse().getDsmId());
        PreferenceUtils.savePermissions(response.getResponse().getModules());
        // Must come after savePermissions: init loads the stored permissions, and without it
        // PermissionUtils would keep whatever it loaded before.
        PermissionUtils.init();
        return response;
    }
}
