/*
 * Holds one task or activity record as plain mutable properties, with one private field, one
 * public getter and one public setter per field and no other logic. Nothing is computed, checked
 * or converted: each setter stores its argument as given, null included, and each getter returns
 * the stored value or reference unchanged. Related values are kept independently, such as the two
 * sets of date fields, the completion flag and status, or the attachment flag and count. Any
 * agreement between them depends on whoever fills the object. A fresh instance has every field
 * null, since all fields are reference types.
 */
package com.beldalix.salezshark.features.mytask.model;

/**
 * No constructor is declared, so the implicit no-argument one creates an empty instance and every
 * value has to be filled in afterwards through the setters.
 */
public class MyTasksModel {

    /**
     * Dates here and in the other date fields are Strings stored exactly as set, with no parsing,
     * formatting or time zone conversion in this class, so comparing or sorting them needs parsing
     * by the caller.
     */
    private String actTaskCompletedDate;
    private String actTaskCreatedDate;
    private String actTaskDueDate;
    private String actTaskReminderDate;
    private String actTaskStartDate;
    /**
     * Status id and status name are separate fields: setActTaskStatusId(2L) leaves whatever
     * getActTaskStatusName returned before, so both must be set together to stay consistent.
     */
    private Long actTaskStatusId;
    private String actTaskStatusName;
    private String actTaskUpdatedDate;
    /**
     * The access flags are Boolean rather than boolean, so each has three states; an unset flag
     * reads as null, and if (m.getActivityEditAccess()) then throws NullPointerException on
     * unboxing, so a null-tolerant check such as Boolean.TRUE.equals(...) is needed where a flag
     * may be unset.
     */
    private Boolean activityAccess;
    private Boolean activityDelAccess;
    private Boolean activityEditAccess;
    /**
     * Ids are Long wrappers, so an unset id reads as null rather than 0L, and == compares
     * references: Long.valueOf(1000L) == Long.valueOf(1000L) may be false, so equals is needed to
     * compare id values.
     */
    private Long activityID;
    /**
     * Declared as Object, so any value can be stored; callers must check the runtime type with
     * instanceof before casting, and a wrong cast fails with ClassCastException at the caller's
     * cast, not here.
     */
    private Object activityParticipantsVO;
    private Boolean activityStatusAccess;
    /**
     * The assignee's number, email, id and name are four independent fields; updating assignToID
     * alone leaves the other three describing whoever was set before.
     */
    private String assignToContactNumber;
    private String assignToEmailId;
    private Long assignToID;
    private String assignToName;
    /**
     * attachmentCount and hasAttachment are not linked: setAttachmentCount(3L) leaves
     * hasAttachment as it was, which may still be null or false.
     */
    private Long attachmentCount;
    private String audioURL;
    /**
     * The recipient and address fields (bccRecipants, ccRecipants, emailCCFields, emailToFields,
     * fromEmail, toEmail) are single Strings, so several addresses in one of them stay one
     * undivided text and any splitting is left to the reader.
     */
    private String bccRecipants;
    /**
     * callDuration is text rather than a number, so any arithmetic on durations needs parsing
     * first.
     */
    private String callDuration;
    private String callType;
    /**
     * callerNumber is typed Object while the other contact numbers here are Strings, so it needs a
     * cast or String.valueOf before use as text; String.valueOf on a null Object gives the text
     * "null".
     */
    private Object callerNumber;
    private String ccRecipants;
    /**
     * completedDate, createdDate, dueDate, reminderDate, startDate and updatedDate parallel the
     * actTask date fields but are separate storage; writing one set never updates the other.
     */
    private String completedDate;
    private Object contactParticipantsArray;
    /**
     * createdBy holds an id and createdByName a display text; they are set separately, and
     * likewise for updatedBy and updatedByName.
     */
    private Long createdBy;
    private String createdByName;
    private String createdDate;
    /**
     * Despite the name, docList is an Object, so a value read back must be checked with instanceof
     * before being treated as a collection.
     */
    private Object docList;
    private String dueDate;
    private String emailCCFields;
    private Object emailParticipantsArray;
    private String emailToFields;
    private String fromEmail;
    /**
     * hasReminder is not derived from reminderDate, reminderOccurence or the send flags; each is
     * read and written on its own.
     */
    private Boolean hasAttachment;
    private Boolean hasReminder;
    /**
     * isCompleted, isDeleted and isOutLookActivity are Boolean; under JavaBeans naming
     * getIsCompleted and setIsCompleted form a property named isCompleted, and the flag is not
     * derived from completedDate or the status fields.
     */
    private Boolean isCompleted;
    private Boolean isDeleted;
    private Boolean isOutLookActivity;
    /**
     * Coordinates are kept as text, for example "12.97"; numeric use needs Double.parseDouble,
     * which throws NumberFormatException for non-numeric text and NullPointerException for null.
     */
    private String latitude;
    private Object leadParticipantsArray;
    private String location;
    private String longitude;
    private String notes;
    private String otherSubject;
    /**
     * Owner email, id and name are independent, like the assignee fields, so changing ownerId
     * alone keeps the previous owner's name and email.
     */
    private String ownerEmailId;
    private Long ownerId;
    private String ownerName;
    /**
     * participantsArray and the contact, email and lead participant fields are held separately as
     * Objects; nothing here merges or cross-checks them.
     */
    private Object participantsArray;
    /**
     * priority text and priorityId are separate values, so one can be changed without the other
     * following.
     */
    private String priority;
    private Long priorityId;
    /**
     * The related* fields describe one linked record through seven independent values; changing
     * relatedModuleId alone leaves the name, email, number and type values of the previous record
     * in place.
     */
    private String relatedModule;
    private String relatedModuleCompanyName;
    private String relatedModuleContactNumber;
    private String relatedModuleEmailId;
    private Long relatedModuleId;
    private String relatedModuleType;
    private Long relatedModuleTypeId;
    private String reminderDate;
    private String reminderOccurence;
    /**
     * The two send flags are Boolean, so unset reads as null and unboxing it into a boolean throws
     * NullPointerException.
     */
    private Boolean sendReminderEmail;
    private Boolean sendReminderSMS;
    private String startDate;
    /**
     * subject, subjectID and otherSubject are stored separately; which one a caller should show is
     * not decided here.
     */
    private String subject;
    private Long subjectID;
    /**
     * timeAgo is stored text, not computed from any date field here, so it keeps the value it was
     * given however much time passes.
     */
    private String timeAgo;
    private String toEmail;
    /**
     * uniqueId is an Object, so equality depends on the stored type:
     * Long.valueOf(5).equals(Integer.valueOf(5)) is false even though both hold 5.
     */
    private Object uniqueId;
    private Long updatedBy;
    private String updatedByName;
    private String updatedDate;
    /**
     * userTimeZone is stored next to the date strings, but nothing in this class applies it to
     * them.
     */
    private String userTimeZone;

    public String getActTaskCompletedDate() {
        return actTaskCompletedDate;
    }

    public String getActTaskCreatedDate() {
        return actTaskCreatedDate;
    }

    public String getActTaskDueDate() {
        return actTaskDueDate;
    }

    public String getActTaskReminderDate() {
        return actTaskReminderDate;
    }

    public String getActTaskStartDate() {
        return actTaskStartDate;
    }

    public Long getActTaskStatusId() {
        return actTaskStatusId;
    }

    public String getActTaskStatusName() {
        return actTaskStatusName;
    }

    public String getActTaskUpdatedDate() {
        return actTaskUpdatedDate;
    }

    public Boolean getActivityAccess() {
        return activityAccess;
    }

    public Boolean getActivityDelAccess() {
        return activityDelAccess;
    }

    public Boolean getActivityEditAccess() {
        return activityEditAccess;
    }

    public Long getActivityID() {
        return activityID;
    }

    /**
     * Returns the stored reference itself, so a mutable object placed here is shared by the
     * setter's caller and every getter's caller, and a change through one is seen by all.
     */
    public Object getActivityParticipantsVO() {
        return activityParticipantsVO;
    }

    public Boolean getActivityStatusAccess() {
        return activityStatusAccess;
    }

    public String getAssignToContactNumber() {
        return assignToContactNumber;
    }

    public String getAssignToEmailId() {
        return assignToEmailId;
    }

    public Long getAssignToID() {
        return assignToID;
    }

    public String getAssignToName() {
        return assignToName;
    }

    public Long getAttachmentCount() {
        return attachmentCount;
    }

    public String getAudioURL() {
        return audioURL;
    }

    public String getBccRecipants() {
        return bccRecipants;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public String getCallType() {
        return callType;
    }

    public Object getCallerNumber() {
        return callerNumber;
    }

    public String getCcRecipants() {
        return ccRecipants;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public Object getContactParticipantsArray() {
        return contactParticipantsArray;
    }

    public Long getCreatedBy() {
        return createdBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public Object getDocList() {
        return docList;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getEmailCCFields() {
        return emailCCFields;
    }

    public Object getEmailParticipantsArray() {
        return emailParticipantsArray;
    }

    public String getEmailToFields() {
        return emailToFields;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public Boolean getHasAttachment() {
        return hasAttachment;
    }

    public Boolean getHasReminder() {
        return hasReminder;
    }

    public Boolean getIsCompleted() {
        return isCompleted;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public Boolean getIsOutLookActivity() {
        return isOutLookActivity;
    }

    public String getLatitude() {
        return latitude;
    }

    public Object getLeadParticipantsArray() {
        return leadParticipantsArray;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNotes() {
        return notes;
    }

    public String getOtherSubject() {
        return otherSubject;
    }

    public String getOwnerEmailId() {
        return ownerEmailId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public Object getParticipantsArray() {
        return participantsArray;
    }

    public String getPriority() {
        return priority;
    }

    public Long getPriorityId() {
        return priorityId;
    }

    public String getRelatedModule() {
        return relatedModule;
    }

    public String getRelatedModuleCompanyName() {
        return relatedModuleCompanyName;
    }

    public String getRelatedModuleContactNumber() {
        return relatedModuleContactNumber;
    }

    public String getRelatedModuleEmailId() {
        return relatedModuleEmailId;
    }

    public Long getRelatedModuleId() {
        return relatedModuleId;
    }

    public String getRelatedModuleType() {
        return relatedModuleType;
    }

    public Long getRelatedModuleTypeId() {
        return relatedModuleTypeId;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public String getReminderOccurence() {
        return reminderOccurence;
    }

    public Boolean getSendReminderEmail() {
        return sendReminderEmail;
    }

    public Boolean getSendReminderSMS() {
        return sendReminderSMS;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSubject() {
        return subject;
    }

    public Long getSubjectID() {
        return subjectID;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public String getToEmail() {
        return toEmail;
    }

    public Object getUniqueId() {
        return uniqueId;
    }

    public Long getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public String getUserTimeZone() {
        return userTimeZone;
    }

    /**
     * Setters accept null and overwrite any earlier value, so filling from a source with a missing
     * value erases a field that was set before.
     */
    public void setActTaskCompletedDate(String actTaskCompletedDate) {
        this.actTaskCompletedDate = actTaskCompletedDate;
    }

    public void setActTaskCreatedDate(String actTaskCreatedDate) {
        this.actTaskCreatedDate = actTaskCreatedDate;
    }

    public void setActTaskDueDate(String actTaskDueDate) {
        this.actTaskDueDate = actTaskDueDate;
    }

    public void setActTaskReminderDate(String actTaskReminderDate) {
        this.actTaskReminderDate = actTaskReminderDate;
    }

    public void setActTaskStartDate(String actTaskStartDate) {
        this.actTaskStartDate = actTaskStartDate;
    }

    public void setActTaskStatusId(Long actTaskStatusId) {
        this.actTaskStatusId = actTaskStatusId;
    }

    public void setActTaskStatusName(String actTaskStatusName) {
        this.actTaskStatusName = actTaskStatusName;
    }

    public void setActTaskUpdatedDate(String actTaskUpdatedDate) {
        this.actTaskUpdatedDate = actTaskUpdatedDate;
    }

    public void setActivityAccess(Boolean activityAccess) {
        this.activityAccess = activityAccess;
    }

    public void setActivityDelAccess(Boolean activityDelAccess) {
        this.activityDelAccess = activityDelAccess;
    }

    public void setActivityEditAccess(Boolean activityEditAccess) {
        this.activityEditAccess = activityEditAccess;
    }

    public void setActivityID(Long activityID) {
        this.activityID = activityID;
    }

    public void setActivityParticipantsVO(Object activityParticipantsVO) {
        this.activityParticipantsVO = activityParticipantsVO;
    }

    public void setActivityStatusAccess(Boolean activityStatusAccess) {
        this.activityStatusAccess = activityStatusAccess;
    }

    public void setAssignToContactNumber(String assignToContactNumber) {
        this.assignToContactNumber = assignToContactNumber;
    }

    public void setAssignToEmailId(String assignToEmailId) {
        this.assignToEmailId = assignToEmailId;
    }

    public void setAssignToID(Long assignToID) {
        this.assignToID = assignToID;
    }

    public void setAssignToName(String assignToName) {
        this.assignToName = assignToName;
    }

    public void setAttachmentCount(Long attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public void setAudioURL(String audioURL) {
        this.audioURL = audioURL;
    }

    public void setBccRecipants(String bccRecipants) {
        this.bccRecipants = bccRecipants;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setCallerNumber(Object callerNumber) {
        this.callerNumber = callerNumber;
    }

    public void setCcRecipants(String ccRecipants) {
        this.ccRecipants = ccRecipants;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public void setContactParticipantsArray(Object contactParticipantsArray) {
        this.contactParticipantsArray = contactParticipantsArray;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDocList(Object docList) {
        this.docList = docList;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setEmailCCFields(String emailCCFields) {
        this.emailCCFields = emailCCFields;
    }

    public void setEmailParticipantsArray(Object emailParticipantsArray) {
        this.emailParticipantsArray = emailParticipantsArray;
    }

    public void setEmailToFields(String emailToFields) {
        this.emailToFields = emailToFields;
    }

    public void setFromEmail(String fromEmail) {
        this.fromEmail = fromEmail;
    }

    public void setHasAttachment(Boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public void setHasReminder(Boolean hasReminder) {
        this.hasReminder = hasReminder;
    }

    public void setIsCompleted(Boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsOutLookActivity(Boolean isOutLookActivity) {
        this.isOutLookActivity = isOutLookActivity;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLeadParticipantsArray(Object leadParticipantsArray) {
        this.leadParticipantsArray = leadParticipantsArray;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOtherSubject(String otherSubject) {
        this.otherSubject = otherSubject;
    }

    public void setOwnerEmailId(String ownerEmailId) {
        this.ownerEmailId = ownerEmailId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setParticipantsArray(Object participantsArray) {
        this.participantsArray = participantsArray;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setPriorityId(Long priorityId) {
        this.priorityId = priorityId;
    }

    public void setRelatedModule(String relatedModule) {
        this.relatedModule = relatedModule;
    }

    public void setRelatedModuleCompanyName(String relatedModuleCompanyName) {
        this.relatedModuleCompanyName = relatedModuleCompanyName;
    }

    public void setRelatedModuleContactNumber(String relatedModuleContactNumber) {
        this.relatedModuleContactNumber = relatedModuleContactNumber;
    }

    public void setRelatedModuleEmailId(String relatedModuleEmailId) {
        this.relatedModuleEmailId = relatedModuleEmailId;
    }

    public void setRelatedModuleId(Long relatedModuleId) {
        this.relatedModuleId = relatedModuleId;
    }

    public void setRelatedModuleType(String relatedModuleType) {
        this.relatedModuleType = relatedModuleType;
    }

    public void setRelatedModuleTypeId(Long relatedModuleTypeId) {
        this.relatedModuleTypeId = relatedModuleTypeId;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public void setReminderOccurence(String reminderOccurence) {
        this.reminderOccurence = reminderOccurence;
    }

    public void setSendReminderEmail(Boolean sendReminderEmail) {
        this.sendReminderEmail = sendReminderEmail;
    }

    public void setSendReminderSMS(Boolean sendReminderSMS) {
        this.sendReminderSMS = sendReminderSMS;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubjectID(Long subjectID) {
        this.subjectID = subjectID;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public void setToEmail(String toEmail) {
        this.toEmail = toEmail;
    }

    public void setUniqueId(Object uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUpdatedBy(Long updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * Stores the zone text without validating it, so an unknown zone name is kept as given and
     * only fails when some caller tries to use it.
     */
    public void setUserTimeZone(String userTimeZone) {
        this.userTimeZone = userTimeZone;
    }
}
