/*
 * Registers this device's Firebase messaging token with the backend under the stored user id.
 * onTokenRefresh calls the static sendRegistrationToServer, which reads the current token, posts
 * it asynchronously, and records in preferences that the id was sent once the server reports
 * success.
 */
package com.beldalix.salezshark.features.notification.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.auth.SaveDeviceIdRequest;
import com.beldalix.salezshark.network.response.contact.SaveDeviceIdResponse;
import com.beldalix.salezshark.network.retrofit.NotificationWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "AppFirebaseIIDService";

    public static void sendRegistrationToServer() {
        String token = FirebaseInstanceId.getInstance().getToken();

        // With no token yet nothing is sent; onTokenRefresh calls this again when a token is
        // issued.
        if (token != null) {
            SaveDeviceIdRequest saveDeviceIdRequest = new SaveDeviceIdRequest(PreferenceUtils.getUserId(), token, "android");
            RequestController.createService(NotificationWebServices.class).saveDeviceId(saveDeviceIdRequest).enqueue(new Callback<SaveDeviceIdResponse>() {
                // Network failures are ignored, so the sent flag keeps its previous value.
                @Override
                public void onFailure(Call<SaveDeviceIdResponse> call, Throwable t) {

                }

                @Override
                public void onResponse(Call<SaveDeviceIdResponse> call, Response<SaveDeviceIdResponse> response) {
                    if (response.body() != null && response.body().isSuccess()) {
                        PreferenceUtils.setRegIDSent(true);
                    }
                }
            });

        }
    }

    @Override
    public void onTokenRefresh() {
        sendRegistrationToServer();
    }

}
