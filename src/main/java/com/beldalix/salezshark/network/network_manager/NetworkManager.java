/*
 * Gives one shared instance that cancels network calls and reads the message from a failed
 * response's error body. It cancels either every call, through RequestController's dispatcher, or
 * one Retrofit call. The constants mix HTTP statuses with local codes 998 to 1001, which lie
 * outside the HTTP range. RestCallback shows REQUEST_CANCELLED or NETWORK_FAILURE when a call
 * fails, depending on whether the call was cancelled.
 */
package com.beldalix.salezshark.network.network_manager;

import com.beldalix.salezshark.network.RequestController;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {

    private static NetworkManager networkManager;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        // The instance is created on the first call, and later calls return that same object.
        if (networkManager == null)
            networkManager = new NetworkManager();
        return networkManager;
    }

    public void cancelAllRequests() {
        RequestController.getDispatcher().cancelAll();
    }

    public void cancelRequests(Call<?> call) {
        call.cancel();
    }

    public static final int NETWORK_FAILURE = 999;
    public static final int NOT_FOUND = 404;
    public static final int FORBIDDEN = 403;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int UNAUTHORIZED = 401;
    public static final int UNEXPECTED_RESPONSE = 1000;
    public static final int OVERLOGGED = 1001;
    public static final int REQUEST_CANCELLED = 998;
    public static final int GATEWAY_TIMEOUT = 504;
    public static final int SERVICE_UNAVAILABLE = 503;

    public static final int ALREADY_LOGGED_IN = 409;


    /**
     * Returns the message of the error body. A body that cannot be read or parsed as JSON is only
     * printed and never rethrown, and null is returned.
     */
    public <T> String parseError(Response<T> response) {
        try {
            // string() reads the whole error body, and optString yields null when the JSON has no
            // message key.
            JSONObject jObjError = new JSONObject(response.errorBody().string());
            return jObjError.optString("message", null);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
