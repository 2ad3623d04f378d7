package com.beldalix.salezshark.network;

import com.beldalix.salezshark.network.request.auth.RefreshTokenRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenData;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.retrofit.AuthWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import java.net.HttpURLConnection;

import f.b_2;
import f.d_2;
import f.u;

public class RefreshTokenUtils {
    /**
     * Returns true only for a 401 status. True means a refresh was sent, not that it succeeded,
     * and the outcome reaches listener later; listener may be null. Any other status returns false
     * and sends nothing.
     */
    public static boolean refreshToken(final int statusCode, final OnRefreshListener listener) {
        boolean isRefreshed = false;

        if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
            RefreshTokenRequest request = new RefreshTokenRequest();
            request.setUserId(PreferenceUtils.getUserId());
            request.setRefreshToken(PreferenceUtils.getRefreshToken());
            request.setDeviceType("mobile");

            b_2<RefreshTokenResponse> call = RequestController.createService(AuthWebServices.class).refreshToken(request);

            call.a(new d_2<RefreshTokenResponse>() {
                @Override
                public void onResponse(b_2<RefreshTokenResponse> call, u<RefreshTokenResponse> response) {
                    RefreshTokenResponse tokenResponse = response.a();
                    if (null != tokenResponse && tokenResponse.isSuccess() && null != tokenResponse.getRefreshTokenData()) {
                        //store the token
                        RefreshTokenUtils.save(tokenResponse.getRefreshTokenData());

                        if (null != listener) listener.done(tokenResponse);
                    } else {
                        handleFail();

                    }
                }

                @Override
                public void onFailure(b_2<RefreshTokenResponse> call, Throwable t) {
                    handleFail();
                }

                // A failed call, or a reply without success and token data, clears stored
                // preferences and reports null to the listener.
                private void handleFail() {
                    PreferenceUtils.clear();
                    if (null != listener) listener.done(null);
                }
            });
            isRefreshed = true;
        }

        return isRefreshed;
    }

    /**
     * Synchronized so two concurrent saves cannot interleave their four writes.
     */
    private static synchronized void save(RefreshTokenData refreshTokenData) {
        PreferenceUtils.saveAccessToken(refreshTokenData.getAccessToken());
        PreferenceUtils.saveExpiresIn(refreshTokenData.getExpiresIn());
        PreferenceUtils.saveRefreshToken(refreshTokenData.getRefreshToken());
        PreferenceUtils.saveTokenType(refreshTokenData.getTokenType());
    }

    public interface OnRefreshListener {
        void done(RefreshTokenResponse response);
    }


}
