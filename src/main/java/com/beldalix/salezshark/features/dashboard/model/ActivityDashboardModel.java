/*
 * Plain data holder that Gson fills from JSON through the @SerializedName keys, with one getter
 * and one setter per field and no logic or validation. One class carries three kinds of values
 * side by side: details of a single activity, paging values, and counts, which appear both as
 * separate Integer fields and as a string-keyed map. Every field has a reference type, so any key
 * missing from the JSON leaves its field null rather than zero.
 */
package com.beldalix.salezshark.features.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Has only the implicit no-argument constructor, which Gson uses, so field initializers run before
 * the JSON values are set.
 */
public class ActivityDashboardModel {

    /**
     * Gson matches these keys exactly, including case; renaming a Java field is harmless, but
     * changing an annotation value changes which JSON key is read.
     */
    @SerializedName("activityId")
    private Integer activityId;
    /**
     * The explicit null equals the default, so a missing key gives null rather than an empty list.
     */
    @SerializedName("activityIdList")
    private List<Integer> activityIdList = null;
    @SerializedName("activityNote")
    private String activityNote;
    @SerializedName("activityStatus")
    private String activityStatus;
    @SerializedName("activityType")
    private String activityType;
    /**
     * Counts come in pairs of similar keys (callCount and calls, chat and chatCount, demo and
     * demoCount, emailCount and emails, meetingCount and meetings, others and othtersCount). Each
     * field is read from its own JSON key, and nothing here keeps a pair equal.
     */
    @SerializedName("callCount")
    private Integer callCount;
    @SerializedName("calls")
    private Integer calls;
    @SerializedName("chat")
    private Integer chat;
    @SerializedName("chatCount")
    private Integer chatCount;
    /**
     * Stored as the raw JSON string; no colour parsing happens here.
     */
    @SerializedName("color")
    private String color;
    @SerializedName("count")
    private Integer count;
    /**
     * Paging values are copied as received; nothing checks that currentPage lies between prevPage
     * and nextPage or within totalNumberOfPage.
     */
    @SerializedName("currentPage")
    private Integer currentPage;
    /**
     * Kept as the JSON text and not parsed, so its format is whatever the server sends and any
     * parsing is up to callers.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("demo")
    private Integer demo;
    @SerializedName("demoCount")
    private Integer demoCount;
    /**
     * Like date, this is plain text with no parsing.
     */
    @SerializedName("dueDate")
    private String dueDate;
    @SerializedName("emailCount")
    private Integer emailCount;
    @SerializedName("emails")
    private Integer emails;
    @SerializedName("meetingCount")
    private Integer meetingCount;
    @SerializedName("meetings")
    private Integer meetings;
    @SerializedName("moduleTypeIcon")
    private String moduleTypeIcon;
    @SerializedName("name")
    private String name;
    @SerializedName("nextPage")
    private Integer nextPage;
    @SerializedName("others")
    private Integer others;
    /**
     * Must match the JSON key exactly as spelled; the getter and setter use the same spelling.
     */
    @SerializedName("othtersCount")
    private Integer othtersCount;
    @SerializedName("ownerId")
    private Integer ownerId;
    /**
     * Held as text, with no URL check or loading here.
     */
    @SerializedName("ownerImageURL")
    private String ownerImageURL;
    @SerializedName("ownerName")
    private String ownerName;
    @SerializedName("ownerNameInitial")
    private String ownerNameInitial;
    @SerializedName("prevPage")
    private Integer prevPage;
    @SerializedName("priority")
    private String priority;
    @SerializedName("relatedModule")
    private String relatedModule;
    @SerializedName("relatedModuleId")
    private Integer relatedModuleId;
    @SerializedName("relatedModuleType")
    private String relatedModuleType;
    @SerializedName("subject")
    private String subject;
    @SerializedName("subjectId")
    private Integer subjectId;
    @SerializedName("totalNumberOfPage")
    private Integer totalNumberOfPage;
    @SerializedName("totalRecordCount")
    private Integer totalRecordCount;
    /**
     * A JSON object such as {"A": 3} becomes a map from "A" to 3; a value that is not a whole
     * number makes Gson fail the parse, and a missing key leaves the map null.
     */
    @SerializedName("typeCountMap")
    private Map<String, Integer> typeCountMap;

    /**
     * Getters return the stored references without copying, so a caller that changes a returned
     * list or map changes this object's data.
     */
    public Integer getActivityId() {
        return activityId;
    }

    public List<Integer> getActivityIdList() {
        return activityIdList;
    }

    public String getActivityNote() {
        return activityNote;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public String getActivityType() {
        return activityType;
    }

    /**
     * Returns null when the key was absent, and assigning that result to an int unboxes it and
     * throws NullPointerException.
     */
    public Integer getCallCount() {
        return callCount;
    }

    public Integer getCalls() {
        return calls;
    }

    public Integer getChat() {
        return chat;
    }

    public Integer getChatCount() {
        return chatCount;
    }

    public String getColor() {
        return color;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public String getDate() {
        return date;
    }

    public Integer getDemo() {
        return demo;
    }

    public Integer getDemoCount() {
        return demoCount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public Integer getEmailCount() {
        return emailCount;
    }

    public Integer getEmails() {
        return emails;
    }

    public Integer getMeetingCount() {
        return meetingCount;
    }

    public Integer getMeetings() {
        return meetings;
    }

    public String getModuleTypeIcon() {
        return moduleTypeIcon;
    }

    public String getName() {
        return name;
    }

    public Integer getNextPage() {
        return nextPage;
    }

    public Integer getOthers() {
        return others;
    }

    public Integer getOthtersCount() {
        return othtersCount;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public String getOwnerImageURL() {
        return ownerImageURL;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerNameInitial() {
        return ownerNameInitial;
    }

    public Integer getPrevPage() {
        return prevPage;
    }

    public String getPriority() {
        return priority;
    }

    public String getRelatedModule() {
        return relatedModule;
    }

    public Integer getRelatedModuleId() {
        return relatedModuleId;
    }

    public String getRelatedModuleType() {
        return relatedModuleType;
    }

    public String getSubject() {
        return subject;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public Integer getTotalNumberOfPage() {
        return totalNumberOfPage;
    }

    public Integer getTotalRecordCount() {
        return totalRecordCount;
    }

    public Map<String, Integer> getTypeCountMap() {
        return typeCountMap;
    }

    /**
     * Setters store whatever they are given, null included, without checks, and overwrite what
     * Gson set.
     */
    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show through
     * getActivityIdList.
     */
    public void setActivityIdList(List<Integer> activityIdList) {
        this.activityIdList = activityIdList;
    }

    public void setActivityNote(String activityNote) {
        this.activityNote = activityNote;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setCallCount(Integer callCount) {
        this.callCount = callCount;
    }

    public void setCalls(Integer calls) {
        this.calls = calls;
    }

    public void setChat(Integer chat) {
        this.chat = chat;
    }

    public void setChatCount(Integer chatCount) {
        this.chatCount = chatCount;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDemo(Integer demo) {
        this.demo = demo;
    }

    public void setDemoCount(Integer demoCount) {
        this.demoCount = demoCount;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setEmailCount(Integer emailCount) {
        this.emailCount = emailCount;
    }

    public void setEmails(Integer emails) {
        this.emails = emails;
    }

    public void setMeetingCount(Integer meetingCount) {
        this.meetingCount = meetingCount;
    }

    public void setMeetings(Integer meetings) {
        this.meetings = meetings;
    }

    public void setModuleTypeIcon(String moduleTypeIcon) {
        this.moduleTypeIcon = moduleTypeIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextPage(Integer nextPage) {
        this.nextPage = nextPage;
    }

    public void setOthers(Integer others) {
        this.others = others;
    }

    public void setOthtersCount(Integer othtersCount) {
        this.othtersCount = othtersCount;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerImageURL(String ownerImageURL) {
        this.ownerImageURL = ownerImageURL;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerNameInitial(String ownerNameInitial) {
        this.ownerNameInitial = ownerNameInitial;
    }

    public void setPrevPage(Integer prevPage) {
        this.prevPage = prevPage;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setRelatedModule(String relatedModule) {
        this.relatedModule = relatedModule;
    }

    public void setRelatedModuleId(Integer relatedModuleId) {
        this.relatedModuleId = relatedModuleId;
    }

    public void setRelatedModuleType(String relatedModuleType) {
        this.relatedModuleType = relatedModuleType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public void setTotalNumberOfPage(Integer totalNumberOfPage) {
        this.totalNumberOfPage = totalNumberOfPage;
    }

    public void setTotalRecordCount(Integer totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }

    /**
     * Like the list setter, this stores the map itself rather than a copy.
     */
    public void setTypeCountMap(Map<String, Integer> typeCountMap) {
        this.typeCountMap = typeCountMap;
    }
}
