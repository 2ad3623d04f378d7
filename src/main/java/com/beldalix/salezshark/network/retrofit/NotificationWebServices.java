/*
 * Declares three Retrofit POST calls, each with its own typed request body and response type, on
 * relative paths that resolve against the Retrofit base URL. They fetch the notification list,
 * update a notification, and save the device through saveDeviceId.
 */
package com.beldalix.salezshark.network.retrofit;

import com.beldalix.salezshark.network.request.auth.SaveDeviceIdRequest;
import com.beldalix.salezshark.network.request.notification.NotificationListRequest;
import com.beldalix.salezshark.network.request.notification.NotificationUpdateRequest;
import com.beldalix.salezshark.network.response.contact.SaveDeviceIdResponse;
import com.beldalix.salezshark.network.response.notification.NotificationListResponse;
import com.beldalix.salezshark.network.response.notification.NotificationUpdateResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Each returned Call runs once: enqueue delivers the result to a callback, while execute blocks
 * the calling thread until the reply arrives.
 */
public interface NotificationWebServices {

    String GET_NOTIFICATIONS = "crmMobileApi/V3/getNotificationList";
    String UPDATE_NOTIFICATIONS = "crmMobileApi/V3/updateNotification";
    String SAVE_UPDATE_DEVICE = "crmMobileApi/V3/saveUpdateDevice";

    @POST(GET_NOTIFICATIONS)
    Call<NotificationListResponse> getNotificationList(@Body NotificationListRequest request);

    @POST(UPDATE_NOTIFICATIONS)
    Call<NotificationUpdateResponse> updateNotification(@Body NotificationUpdateRequest request);

    @POST(SAVE_UPDATE_DEVICE)
    Call<SaveDeviceIdResponse> saveDeviceId(@Body SaveDeviceIdRequest request);
}
