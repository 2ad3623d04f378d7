package com.beldalix.salezshark.network.request.notification;

public class NotificationUpdateRequest {

    /**
     * Both values are fixed at construction, because the class has no setters and no getters.
     */
    public NotificationUpdateRequest(String notificationId, long userId) {
        this.notificationId = notificationId;
        this.userId = userId;
    }

    /**
     * The current notification id.
     */
    private String notificationId;

    /**
     * The present user id
     */
    private long userId;
}
