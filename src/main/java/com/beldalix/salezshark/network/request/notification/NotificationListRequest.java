package com.beldalix.salezshark.network.request.notification;

public class NotificationListRequest {
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * The present user id
     */
    private long userId;

    /**
     * The present page no.
     */
    private int pageIndex;

    /**
     * The type of notification
     */
    private String notificationType;

    /**
     * The total no. of  notification to be shown on page
     */
    private String limit;

    /**
     * Sets all four fields in one step. limit is a String, not a number, so it must be passed as
     * text.
     */
    public NotificationListRequest(long userId, int pageIndex, String notificationType, String limit) {
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.notificationType = notificationType;
        this.limit = limit;
    }

    /**
     * Writes notificationType, so this setter's name differs from the field and the constructor
     * parameter.
     */
    public void setType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
