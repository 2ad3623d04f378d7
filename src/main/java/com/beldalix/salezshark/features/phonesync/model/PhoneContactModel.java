/*
 * Holds one row of a phone-contact list, which is either a section header (built with the
 * two-argument constructor) or a contact entry with names, company, email, numbers, timestamps, a
 * selection flag and a sync state. The class has only getters and setters, and no field depends on
 * another. Callers decide which fields apply to each kind of row, and nothing here validates them.
 */
package com.beldalix.salezshark.features.phonesync.model;

import android.text.SpannableStringBuilder;

public class PhoneContactModel {

    /**
     * Meant to hold one of the SyncStatus constants. An int field starts at 0, so a newly built
     * object reads as NOT_SYNCED until it is set, and the setter accepts any int, not only 0 to 2.
     */
    private int syncStatus;
    private int dbId;
    private String contactId;
    private String json;

    //Header fields
    private boolean isHeader;
    private String header;

    //phone contact fields
    private String company;
    private String firstName;
    private String lastName;
    private String email;
    private String mobile;
    private String phone;
    private String created;
    private String modified;
    private String moduleType;
    private boolean disableSelectAll;

    private boolean isSelected;

    /**
     * Holds the builder by reference, so changes made to it after setSpanText are seen through
     * getSpanText.
     */
    private SpannableStringBuilder spanText;

    /**
     * An inner class that only carries the int codes stored in syncStatus. Its constants are
     * static, so they are read as PhoneContactModel.SyncStatus.NOT_SYNCED without an instance.
     */
    public class SyncStatus{
        public static final int NOT_SYNCED = 0;
        public static final int SYNCED = 1;
        public static final int ERROR = 2;
    }

    public PhoneContactModel() {
    }

    /**
     * Every contact field stays null and syncStatus stays 0 (NOT_SYNCED), so a header row carries
     * only its flag and label.
     */
    public PhoneContactModel(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public boolean isHeader() {
        return isHeader;
    }

    /**
     * Overloads setHeader(String): a boolean argument sets the header flag, while a String
     * argument replaces the label text.
     */
    public void setHeader(boolean header) {
        isHeader = header;
    }

    public SpannableStringBuilder getSpanText() {
        return spanText;
    }

    public void setSpanText(SpannableStringBuilder spanText) {
        this.spanText = spanText;
    }

    public boolean isDisableSelectAll() {
        return disableSelectAll;
    }

    public void setDisableSelectAll(boolean disableSelectAll) {
        this.disableSelectAll = disableSelectAll;
    }
}
