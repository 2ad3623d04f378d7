/*
 * Gson-mapped record of one activity: subject, dates, status, priority, owner, assignee, reminder
 * settings, location, participants, sharing permission and email details. Fields without
 * @SerializedName are matched to JSON keys of the same name, and keys missing from the payload
 * leave numbers at 0 and objects null. Most values are read-only; only location, start date,
 * assignee name, coordinates, related module name and the isHeader flag can be changed after
 * parsing. Dates and yes/no style values such as isCompleted or hasReminder stay raw Strings, so
 * callers must parse or compare them themselves.
 */
package com.beldalix.salezshark.features.activity.model;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.EmailDetailModel;
import com.beldalix.salezshark.features.shared.models.UserModel;

import java.util.ArrayList;

public class ActivityModel {

    /**
     * The annotation's key spelling, not the field name, decides which JSON value lands here; the
     * same holds for every annotated field below.
     */
    @SerializedName("activityID")
    private long activityId;
    private String subject;
    private String location;

    @SerializedName("statusID")
    private long statusId;
    private String status;

    /**
     * Kept as unparsed text; this class applies no date format.
     */
    private String startDate;
    private String dueDate;
    private String completedDate;

    @SerializedName("priorityID")
    private long priorityId;


    private String priority;
    private String notes;
    /**
     * A String rather than a boolean, so a missing key gives null, not false.
     */
    private String isCompleted;

    @SerializedName("relatedModuleTypeID")
    private long relatedModuleTypeId;

    private String relatedModuleType;
    /**
     * Unlike its neighbours it has no annotation, so Gson reads it from the key "relatedModuleId".
     */
    private long relatedModuleId;
    @SerializedName("createdByID")
    private long createdById;
    private String createdBy;
    private String createdDate;
    @SerializedName("updatedByID")
    private long updatedById;
    private String updatedBy;
    private String updatedDate;

    /**
     * A long defaulting to 0, so an absent owner id cannot be told apart from an id of 0; the same
     * goes for the other numeric ids.
     */
    @SerializedName("activityOwnerID")
    private long ownerId;
    @SerializedName("assignToID")
    private long assignToID;
    private String assignTo;
    private String assignToPictureUrl;
    private String hasReminder;
    private String otherSubject;
    private String reminderDate;

    private String reminderOccurrence;
    /**
     * Gson matches this key literally, so the annotation string must equal the server's key
     * exactly, whatever the Java field is called.
     */
    @SerializedName("lattitude")
    private String latitude;

    private String longitude;
    private String sendReminderEmail;
    @SerializedName("actTaskStatusId")
    private long actTaskStatusId;
    @SerializedName("actTaskStatusName")
    private String actTaskStatusName;

    private String sendReminderSMS;

    /**
     * Null when the key is absent; getParticipants returns this same list, so a caller's changes
     * to it change this model.
     */
    @SerializedName("activityParticipants")
    private ArrayList<UserModel> participants;

    /**
     * Read as an int with no mapping here; consumers decide what each value allows.
     */
    @SerializedName("sharingPermission")
    private int permission;
    @SerializedName("subjectID")
    private int subjectId;

    /**
     * Null when the payload carries no emailDetails, so getEmailDetail callers must check it.
     */
    @SerializedName("emailDetails")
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

    /**
     * owner is declared further down; Java field order has no effect, and Gson fills it from the
     * key "activityOwner".
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Primitive, so false unless set; setHeader lets one list mix header entries with activity
     * entries.
     */
    private boolean isHeader;
    @SerializedName("activityOwner")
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

    /**
     * Besides any same-named JSON key, this setter lets the name be filled in after parsing.
     */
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
     * Not annotated, so it is filled only from a JSON key of the same name or through
     * setRelatedModuleName.
     */
    private String relatedModuleName;
}
