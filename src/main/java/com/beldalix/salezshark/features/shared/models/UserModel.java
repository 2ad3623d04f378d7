/*
 * Holds one user's profile, contact, address, organization and reporting details as Gson fills
 * them from JSON, with @SerializedName tying several fields to differently spelled keys. Almost
 * everything is read-only once built. Only checked, leadName, name, pictureUrl and id have
 * setters, so those are the values other code can change afterwards.
 */
package com.beldalix.salezshark.features.shared.models;

import com.google.gson.annotations.SerializedName;

public class UserModel {
    private String accessProfile;
    private String addressId;
    private String city;
    private String country;
    private String countryName;
    private String email;
    private String fax;
    private String firstName;
    private String lastName;
    private String mobile;
    private String organizationId;
    private String organizationName;
    private String phoneNumber;
    private String reportToName;
    private String state;
    private String stateName;
    private String street;
    private String teamName;
    private String userTitle;
    private String zipCode;
    /**
     * Read from the lowercase key leadname, and its accessors keep that spelling as getLeadname
     * and setLeadname.
     */
    @SerializedName("leadname") private String leadName;
    /**
     * Filled from key dob and kept as raw text; no date parsing happens in this class.
     */
    @SerializedName("dob") private String dateOfBirth;
    @SerializedName("designation") private String designation;
    @SerializedName("pictureUrl") private String pictureUrl;
    /**
     * reportToId is a String from key reportToID, while reportTo below is an int from key
     * reportTo; they are filled separately and nothing here keeps them in agreement.
     */
    @SerializedName("reportToID") private String reportToId;
    /**
     * Key userFullName fills name, which getName returns and setName replaces.
     */
    @SerializedName("userFullName") private String name;
    /**
     * Stays 0 when the userID key is absent; setUserId is its only setter.
     */
    @SerializedName("userID") private int id;
    @SerializedName("reportTo") private int reportTo;
    /**
     * Not annotated; it starts false and in this class is changed only by setChecked.
     */
    private boolean checked;

    public UserModel() {
    }

    /**
     * Sets just id and pictureUrl; every other String stays null and reportTo stays 0, so readers
     * of other fields must expect null.
     */
    public UserModel(int id, String pictureUrl) {
        this.id = id;
        this.pictureUrl = pictureUrl;
    }

    public String getAccessProfile() {
        return accessProfile;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDesignation() {
        return designation;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLeadname() {
        return leadName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getReportTo() {
        return reportTo;
    }

    public String getReportToId() {
        return reportToId;
    }

    public String getReportToName() {
        return reportToName;
    }

    public String getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    public String getStreet() {
        return street;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setLeadname(String leadName) {
        this.leadName = leadName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setUserId(int id) {
        this.id = id;
    }
}
