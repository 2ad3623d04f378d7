package com.beldalix.salezshark.features.notification.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.auth.SaveDeviceIdRequest;
import com.beldalix.salezshark.network.response.contact.SaveDeviceIdResponse;
import com.beldalix.salezshark.network.retrofit.NotificationWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import f.b_2;
import f.d_2;
import f.u;

/**
 * Sends the current registration token to the server whenever the token is refreshed.
 */
public class AppFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "AppFirebaseIIDService";

    /**
     * Sends nothing while the token is null. The "sent" flag is set only when a reply body reports
     * success. Failures leave the flag unchanged.
     */
    public static void sendRegistrationToServer() {
        String token = FirebaseInstanceId.b().d();

        if (token != null) {
            SaveDeviceIdRequest saveDeviceIdRequest = new SaveDeviceIdRequest(PreferenceUtils.getUserId(), token, "android");
            NotificationWebServices notificationWebServices = RequestController.createService(NotificationWebServices.class);
            b_2<SaveDeviceIdResponse> call = notificationWebServices.saveDeviceId(saveDeviceIdRequest);
            call.a(new d_2<SaveDeviceIdResponse>() {
                @Override
                public void onFailure(b_2<SaveDeviceIdResponse> call, Throwable t) {

                }

                @Override
                public void onResponse(b_2<SaveDeviceIdResponse> call, u<SaveDeviceIdResponse> response) {
                    if (response.a() != null && response.a().isSuccess()) {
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
