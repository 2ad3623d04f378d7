/*
 * Collects the fields of an activity to add or update: owner, assignee, status, dates, reminder
 * settings, location, notes, subject, participants and attachment count. Every field is boxed or a
 * string, so a value never set stays null, and the setters take primitives and box them. A few
 * getters read back the dates, notes, subject text, participants, priority and reminder time.
 */
package com.beldalix.salezshark.network.request.activity;

import com.beldalix.salezshark.network.BaseRequest;

import java.util.ArrayList;

/**
 * Class for passing request params while calling add/update activity API
 */

public class AddUpdateActivityRequest extends BaseRequest {

    /**
     * Stays null until setActivityID runs.
     */
    private Long activityID;
    /**
     * Written by setActivityStatusId, whose name differs from this field's.
     */
    private Long actTaskStatusId;
    private Long activityOwnerID;
    private Long assignTo;
    private String completedDate;
    private String dueDate;
    private String emailFrom;
    private String emailType;
    private String emailUniqueID;
    /**
     * hasReminder, isCompleted, sendReminderEmail and sendReminderSMS are flags held as strings,
     * and this class puts no limit on their values.
     */
    private String hasReminder;
    private String isCompleted;
    /**
     * Keeps the spelling lattitude; setLatitude writes it, so anything keyed on field names sees
     * lattitude.
     */
    private String lattitude;
    private String location;
    private String longitude;
    private Long moduleId;
    private String moduleName;
    /**
     * Stays null, not 0, if setNoOfAttachment is never called.
     */
    private Integer noOfAttachment;
    private String notes;
    private String otherSubject;
    /**
     * Filled only through setParticipantsList, which stores the caller's list without copying it.
     */
    private ArrayList<Integer> participantsList;
    private Integer priority;
    /**
     * reminderOccurrence and reminderTime are plain strings, and no format is checked here.
     */
    private String reminderOccurrence;
    private String reminderTime;
    private String sendReminderEmail;
    private String sendReminderSMS;
    private String startDate;
    /**
     * subject is a number while otherSubject holds text, and the two are set independently.
     */
    private Integer subject;
    private Long userId;

    public String getDueDate() {
        return this.dueDate;
    }

    public String getNotes() {
        return this.notes;
    }

    public String getOtherSubject() {
        return this.otherSubject;
    }

    /**
     * Returns the list itself, so edits made through it change the request.
     */
    public ArrayList<Integer> getParticipantsList() {
        return this.participantsList;
    }

    /**
     * Unboxes priority, so calling this before setPriority throws NullPointerException.
     */
    public int getPriority() {
        return this.priority;
    }

    public String getReminderTime() {
        return this.reminderTime;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public void setActivityID(long activityID) {
        this.activityID = activityID;
    }

    public void setActivityOwnerID(long activityOwnerID) {
        this.activityOwnerID = activityOwnerID;
    }

    public void setActivityStatusId(long activityStatusId) {
        this.actTaskStatusId = activityStatusId;
    }

    public void setAssignTo(long assignTo) {
        this.assignTo = assignTo;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setEmailFrom(String emailFrom) {
        this.emailFrom = emailFrom;
    }

    public void setEmailType(String emailType) {
        this.emailType = emailType;
    }

    public void setEmailUniqueID(String emailUniqueID) {
        this.emailUniqueID = emailUniqueID;
    }

    public void setHasReminder(String hasReminder) {
        this.hasReminder = hasReminder;
    }

    public void setIsCompleted(String isCompleted) {
        this.isCompleted = isCompleted;
    }

    public void setLatitude(String lattitude) {
        this.lattitude = lattitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setNoOfAttachment(int noOfAttachment) {
        this.noOfAttachment = noOfAttachment;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOtherSubject(String otherSubject) {
        this.otherSubject = otherSubject;
    }

    public void setParticipantsList(ArrayList<Integer> participantsList) {
        this.participantsList = participantsList;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReminderOccurrence(String reminderOccurrence) {
        this.reminderOccurrence = reminderOccurrence;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setSendReminderEmail(String sendReminderEmail) {
        this.sendReminderEmail = sendReminderEmail;
    }

    public void setSendReminderSMS(String sendReminderSMS) {
        this.sendReminderSMS = sendReminderSMS;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
