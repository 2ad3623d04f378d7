/*
 * Reads the reply's "data" key as a list of notification models through Gson's @SerializedName and
 * exposes it under the name notifications.
 */
package com.beldalix.salezshark.network.response.notification;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.notification.model.NotificationModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class NotificationListResponse extends BaseResponse {

    /**
     * The JSON key is fixed by the annotation, so the field can be renamed freely, but changing
     * the annotation value changes which key is read.
     */
    @SerializedName("data")
    private ArrayList<NotificationModel> notifications;

    public ArrayList<NotificationModel> getNotifications() {
        return notifications;
    }
}
