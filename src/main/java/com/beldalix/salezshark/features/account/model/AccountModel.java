/*
 * Holds one account record in which every value is wrapped in ValueModel, except permission, which
 * is a plain int. Gson fills it by field name when it appears nested inside WrapperAccountModel or
 * AccountDetailModel, and the setters let callers replace any value afterwards. Getters return the
 * stored reference as is. An absent key therefore reads back as null, and a ValueModel changed
 * through one holder is seen by every other holder of that reference.
 */
package com.beldalix.salezshark.features.account.model;

import com.beldalix.salezshark.features.shared.models.ValueModel;

public class AccountModel {
    private ValueModel accountId;
    private ValueModel accountName;
    private ValueModel accountOwner;
    private ValueModel city;
    /**
     * Kept beside contacts as a separate value; nothing here keeps the two consistent.
     */
    private ValueModel contactCount;
    private ValueModel contacts;
    private ValueModel country;
    private ValueModel createdDate;
    private ValueModel email;
    private ValueModel googlePlusID;
    private ValueModel imageUrl;
    private ValueModel industry;
    /**
     * Coordinates are held as ValueModel like the text fields, so a caller that needs numbers must
     * convert from what the ValueModel carries.
     */
    private ValueModel latitude;
    private ValueModel linkedinId;
    private ValueModel longitude;
    private ValueModel mobile;
    private ValueModel opportunities;
    /**
     * Like contactCount, this stands apart from opportunities with no check that the two agree.
     */
    private ValueModel opportunityCount;
    /**
     * As a primitive, this reads 0 when the JSON lacks the key, so an absent permission cannot be
     * told apart from a permission of 0.
     */
    private int permission;
    private ValueModel phone;
    private ValueModel rating;
    private ValueModel skypeUrl;
    private ValueModel state;
    private ValueModel street;
    private ValueModel twitterId;
    private ValueModel website;
    private ValueModel zipCode;

    /**
     * Returns the field itself; it is null when the account JSON had no accountId.
     */
    public ValueModel getAccountId() {
        return this.accountId;
    }

    public ValueModel getAccountName() {
        return this.accountName;
    }

    public ValueModel getAccountOwner() {
        return this.accountOwner;
    }

    public ValueModel getCity() {
        return this.city;
    }

    public ValueModel getContactCount() {
        return this.contactCount;
    }

    public ValueModel getContacts() {
        return this.contacts;
    }

    public ValueModel getCountry() {
        return this.country;
    }

    public ValueModel getCreatedDate() {
        return this.createdDate;
    }

    public ValueModel getEmail() {
        return this.email;
    }

    public ValueModel getGooglePlusID() {
        return this.googlePlusID;
    }

    public ValueModel getImageUrl() {
        return this.imageUrl;
    }

    public ValueModel getIndustry() {
        return this.industry;
    }

    public ValueModel getLatitude() {
        return this.latitude;
    }

    public ValueModel getLinkedinId() {
        return this.linkedinId;
    }

    public ValueModel getLongitude() {
        return this.longitude;
    }

    public ValueModel getMobile() {
        return this.mobile;
    }

    public ValueModel getOpportunities() {
        return this.opportunities;
    }

    public ValueModel getOpportunityCount() {
        return this.opportunityCount;
    }

    /**
     * Returns the int from this record's own JSON; nothing in this class copies in the permission
     * values held by WrapperAccountModel or AccountDetailModel.
     */
    public int getPermission() {
        return this.permission;
    }

    public ValueModel getPhone() {
        return this.phone;
    }

    public ValueModel getRating() {
        return this.rating;
    }

    public ValueModel getSkypeUrl() {
        return this.skypeUrl;
    }

    public ValueModel getState() {
        return this.state;
    }

    public ValueModel getStreet() {
        return this.street;
    }

    public ValueModel getTwitterId() {
        return this.twitterId;
    }

    public ValueModel getWebsite() {
        return this.website;
    }

    public ValueModel getZipCode() {
        return this.zipCode;
    }

    /**
     * Setters store the given reference without validation, so null is accepted and clears the
     * value.
     */
    public void setAccountId(ValueModel accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(ValueModel accountName) {
        this.accountName = accountName;
    }

    public void setAccountOwner(ValueModel accountOwner) {
        this.accountOwner = accountOwner;
    }

    public void setCity(ValueModel city) {
        this.city = city;
    }

    public void setContactCount(ValueModel contactCount) {
        this.contactCount = contactCount;
    }

    public void setContacts(ValueModel contacts) {
        this.contacts = contacts;
    }

    public void setCountry(ValueModel country) {
        this.country = country;
    }

    /**
     * The date stays wrapped in ValueModel; no parsing or formatting happens when it is set.
     */
    public void setCreatedDate(ValueModel createdDate) {
        this.createdDate = createdDate;
    }

    public void setEmail(ValueModel email) {
        this.email = email;
    }

    public void setGooglePlusID(ValueModel googlePlusID) {
        this.googlePlusID = googlePlusID;
    }

    public void setImageUrl(ValueModel imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIndustry(ValueModel industry) {
        this.industry = industry;
    }

    public void setLatitude(ValueModel latitude) {
        this.latitude = latitude;
    }

    public void setLinkedinId(ValueModel linkedinId) {
        this.linkedinId = linkedinId;
    }

    public void setLongitude(ValueModel longitude) {
        this.longitude = longitude;
    }

    public void setMobile(ValueModel mobile) {
        this.mobile = mobile;
    }

    public void setOpportunities(ValueModel opportunities) {
        this.opportunities = opportunities;
    }

    public void setOpportunityCount(ValueModel opportunityCount) {
        this.opportunityCount = opportunityCount;
    }

    /**
     * Any int is accepted; no range is enforced here.
     */
    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setPhone(ValueModel phone) {
        this.phone = phone;
    }

    public void setRating(ValueModel rating) {
        this.rating = rating;
    }

    public void setSkypeUrl(ValueModel skypeUrl) {
        this.skypeUrl = skypeUrl;
    }

    public void setState(ValueModel state) {
        this.state = state;
    }

    public void setStreet(ValueModel street) {
        this.street = street;
    }

    public void setTwitterId(ValueModel twitterId) {
        this.twitterId = twitterId;
    }

    public void setWebsite(ValueModel website) {
        this.website = website;
    }

    public void setZipCode(ValueModel zipCode) {
        this.zipCode = zipCode;
    }
}
