package com.beldalix.salezshark.features.activity.model;

import com.google.gson.a.c_2;
import com.beldalix.salezshark.features.shared.models.EmailDetailModel;
import com.beldalix.salezshark.features.shared.models.UserModel;

import java.util.ArrayList;

/**
 * One activity record. Most fields have only getters. Setters exist just for location, start date,
 * assignee name, coordinates, the header flag and the related module name.
 */
public class ActivityModel {

    @c_2("activityID")
    private long activityId;
    private String subject;
    private String location;

    @c_2("statusID")
    private long statusId;
    /**
     * Status, priority and all dates are plain strings. This class does no parsing or format check
     * on them.
     */
    private String status;

    private String startDate;
    private String dueDate;
    private String completedDate;

    @c_2("priorityID")
    private long priorityId;


    private String priority;
    private String notes;
    /**
     * Yes/no values such as isCompleted, hasReminder, sendReminderEmail and sendReminderSMS are
     * strings, not booleans. Callers compare text and must allow null when a value was never set.
     */
    private String isCompleted;

    @c_2("relatedModuleTypeID")
    private long relatedModuleTypeId;

    private String relatedModuleType;
    private long relatedModuleId;
    @c_2("createdByID")
    private long createdById;
    private String createdBy;
    private String createdDate;
    @c_2("updatedByID")
    private long updatedById;
    private String updatedBy;
    private String updatedDate;

    @c_2("activityOwnerID")
    private long ownerId;
    @c_2("assignToID")
    private long assignToID;
    private String assignTo;
    private String assignToPictureUrl;
    private String hasReminder;
    private String otherSubject;
    private String reminderDate;

    private String reminderOccurrence;
    /**
     * The annotation keeps the spelling "lattitude", while the field and its accessors use
     * latitude. Both coordinates are strings and must be converted before any numeric use.
     */
    @c_2("lattitude")
    private String latitude;

    private String longitude;
    private String sendReminderEmail;
    @c_2("actTaskStatusId")
    private long actTaskStatusId;
    @c_2("actTaskStatusName")
    private String actTaskStatusName;

    private String sendReminderSMS;

    /**
     * Null when never filled. The getter hands back this same list, so changes made to it change
     * the model.
     */
    @c_2("activityParticipants")
    private ArrayList<UserModel> participants;

    @c_2("sharingPermission")
    private int permission;
    @c_2("subjectID")
    private int subjectId;

    @c_2("emailDetails")
    private EmailDetailModel emailDetail;

    public long getRelatedModuleTypeId() {
        return relatedModuleTypeId;
    }

    public int getPermission() {
        return permission;
    }

    public long getActivityId() {
        return activityId;
    }

    public String getSubject() {
        return subject;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getStatusId() {
        return statusId;
    }

    public String getStatus() {
        return status;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public long getPriorityId() {
        return priorityId;
    }

    public String getPriority() {
        return priority;
    }

    public String getNotes() {
        return notes;
    }

    public String getIsCompleted() {
        return isCompleted;
    }

    public long getCreatedById() {
        return createdById;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public long getUpdatedById() {
        return updatedById;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public long getAssignToID() {
        return assignToID;
    }

    public String getAssignTo() {
        return assignTo;
    }

    public void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }

    public String getAssignToPictureUrl() {
        return assignToPictureUrl;
    }

    public String getHasReminder() {
        return hasReminder;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public String getReminderOccurrence() {
        return reminderOccurrence;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSendReminderEmail() {
        return sendReminderEmail;
    }

    public String getSendReminderSMS() {
        return sendReminderSMS;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Unlike its neighbours, isHeader carries no annotation, and it is changed through setHeader.
     */
    private boolean isHeader;
    @c_2("activityOwner")
    private String owner;

    public long getRelatedModuleId() {
        return relatedModuleId;
    }

    public long getActTaskStatusId() {
        return actTaskStatusId;
    }

    public String getActTaskStatusName() {
        return actTaskStatusName;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public ArrayList<UserModel> getParticipants() {
        return participants;
    }

    public String getOtherSubject() {
        return otherSubject;
    }

    public EmailDetailModel getEmailDetail() {
        return emailDetail;
    }

    public String getRelatedModuleName() {
        return relatedModuleName;
    }

    public void setRelatedModuleName(String relatedModuleName) {
        this.relatedModuleName = relatedModuleName;
    }

    public String getRelatedModuleType() {
        return relatedModuleType;
    }

    public int getSubjectId() {
        return subjectId;
    }

    /**
     * Declared after the accessors that use it. In Java, field order has no effect on them.
     */
    private String relatedModuleName;
}
