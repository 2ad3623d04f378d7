/*
 * Holds one notification's ids, type, title, message, image link, date text and read flag. Only a
 * no-argument constructor and getters exist, and no shown code assigns the fields, so within this
 * code they keep Java defaults of 0, null and false.
 */
package com.beldalix.salezshark.features.notification.model;

public class NotificationModel {
    private long activityId;
    /**
     * Kept as text and never parsed into a date type here.
     */
    private String date;
    private String imageURL;
    private String message;
    private long moduleId;
    private String notificationId;
    private String notificationType;
    private boolean read;
    private String title;

    public NotificationModel() {
    }

    public long getActivityId() {
        return this.activityId;
    }

    public String getDate() {
        return this.date;
    }

    public String getImageURL() {
        return this.imageURL;
    }

    public String getMessage() {
        return this.message;
    }

    public long getModuleId() {
        return this.moduleId;
    }

    public String getNotificationId() {
        return this.notificationId;
    }

    public String getNotificationType() {
        return this.notificationType;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isRead() {
        return this.read;
    }
}
