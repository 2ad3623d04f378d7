/*
 * Renews the session after a call fails with HTTP 401 by posting the stored user id and refresh
 * token to the auth service. The renewal runs asynchronously. On success the four new token values
 * are written to preferences before the listener receives the response. On any failure preferences
 * are cleared and the listener receives null. The boolean result only tells whether a refresh was
 * started, so the outcome is learned from the listener.
 */
package com.beldalix.salezshark.network;

import com.beldalix.salezshark.network.request.auth.RefreshTokenRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenData;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.retrofit.AuthWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefreshTokenUtils {
    /**
     * For 401 it returns true as soon as the call is queued; any other code, e.g. 500, returns
     * false, sends nothing and never calls the listener.
     */
    public static boolean refreshToken(final int statusCode, final OnRefreshListener listener) {
        boolean isRefreshed = false;

        if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
            RefreshTokenRequest request = new RefreshTokenRequest();
            request.setUserId(PreferenceUtils.getUserId());
            request.setRefreshToken(PreferenceUtils.getRefreshToken());
            request.setDeviceType("mobile");

            // Built with the default createService, so this request also carries the stored,
            // possibly expired, access token as a bearer header.
            Call<RefreshTokenResponse> call = RequestController.createService(AuthWebServices.class).refreshToken(request);

            call.enqueue(new Callback<RefreshTokenResponse>() {
                @Override
                public void onResponse(Call<RefreshTokenResponse> call, Response<RefreshTokenResponse> response) {
                    RefreshTokenResponse tokenResponse = response.body();
                    // A null body, which Retrofit gives for non-2xx responses, counts as failure,
                    // as do a false success flag and missing token data.
                    if (null != tokenResponse && tokenResponse.isSuccess() && null != tokenResponse.getRefreshTokenData()) {
                        //store the token
                        RefreshTokenUtils.save(tokenResponse.getRefreshTokenData());

                        if (null != listener) listener.done(tokenResponse);
                    } else {
                        handleFail();

                    }
                }

                @Override
                public void onFailure(Call<RefreshTokenResponse> call, Throwable t) {
                    handleFail();
                }

                private void handleFail() {
                    // Runs both for a rejected refresh and for a network error; the null argument
                    // is how a listener tells failure from success.
                    PreferenceUtils.clear();
                    if (null != listener) listener.done(null);
                }
            });
            isRefreshed = true;
        }

        return isRefreshed;
    }

    /**
     * Same rule, read from the raw HTTP response that some screens pass (retrofit's raw()).
     */
    public static boolean refreshToken(final okhttp3.Response rawResponse, final OnRefreshListener listener) {
        return refreshToken(rawResponse.code(), listener);
    }

    /**
     * Synchronized on the class, so two refreshes finishing together write their four values one
     * after the other rather than interleaved.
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
