/*
 * Carries one NotificationUpdateModel as the data of a BaseResponse, read through a getter; the
 * field has no setter here and stays null until filled.
 */
package com.beldalix.salezshark.network.response.notification;

import com.beldalix.salezshark.features.notification.model.NotificationUpdateModel;
import com.beldalix.salezshark.network.BaseResponse;

public class NotificationUpdateResponse extends BaseResponse {

    private NotificationUpdateModel data;

    public NotificationUpdateModel getData() {
        return data;
    }
}
