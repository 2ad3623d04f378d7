/*
 * Holds one lead's fields as Gson parses them, each as a ValueModel except the integer permission.
 * Most fields use their own names as JSON keys, while id, reason, title, source and owner are read
 * from leadID, reason_unqualified, leadTitle, leadSource and leadOwner. Getters and setters only
 * read and write the fields, with no checks. Keys missing from the JSON leave the matching field
 * null, or 0 for permission.
 */
package com.beldalix.salezshark.features.lead.model;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.ValueModel;

public class LeadModel {

    public ValueModel getCity() {
        return city;
    }

    public ValueModel getCompany() {
        return company;
    }

    public ValueModel getCountryId() {
        return countryId;
    }

    public ValueModel getCreatedDate() {
        return createdDate;
    }

    public ValueModel getEmail() {
        return email;
    }

    public ValueModel getFirstName() {
        return firstName;
    }

    public ValueModel getGooglePlusID() {
        return googlePlusID;
    }

    public ValueModel getId() {
        return id;
    }

    public ValueModel getImageUrl() {
        return imageUrl;
    }

    public ValueModel getLastName() {
        return lastName;
    }

    public ValueModel getLatitude() {
        return latitude;
    }
    public ValueModel getLeadStatus() {
        return leadStatus;
    }

    public ValueModel getLinkedinId() {
        return linkedinId;
    }

    public ValueModel getLongitude() {
        return longitude;
    }

    public ValueModel getMobile() {
        return mobile;
    }

    public ValueModel getOwner() {
        return owner;
    }

    public int getPermission() {
        return permission;
    }

    public ValueModel getPhone() {
        return phone;
    }

    public ValueModel getRating() {
        return rating;
    }

    public ValueModel getReason() {
        return reason;
    }

    public ValueModel getReasonOther() {
        return reasonOther;
    }

    public ValueModel getRole() {
        return role;
    }

    public ValueModel getSkypeUrl() {
        return skypeUrl;
    }

    public ValueModel getTitle() {
        return title;
    }

    public ValueModel getSource() {
        return source;
    }

    public ValueModel getStreet() {
        return street;
    }

    public ValueModel getTwitterId() {
        return twitterId;
    }
    public ValueModel getZipCode() {
        return zipCode;
    }

    public void setCity(ValueModel city) {
        this.city = city;
    }

    public void setCompany(ValueModel company) {
        this.company = company;
    }

    public void setCountryId(ValueModel countryId) {
        this.countryId = countryId;
    }

    public void setCreatedDate(ValueModel createdDate) {
        this.createdDate = createdDate;
    }

    public void setEmail(ValueModel email) {
        this.email = email;
    }
    public void setFirstName(ValueModel firstName) {
        this.firstName = firstName;
    }

    public void setId(ValueModel id) {
        this.id = id;
    }

    public void setImageUrl(ValueModel imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastName(ValueModel lastName) {
        this.lastName = lastName;
    }

    public void setLeadStatus(ValueModel leadStatus) {
        this.leadStatus = leadStatus;
    }

    public void setMobile(ValueModel mobile) {
        this.mobile = mobile;
    }

    public void setOwner(ValueModel owner) {
        this.owner = owner;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setPhone(ValueModel phone) {
        this.phone = phone;
    }

    public void setRating(ValueModel rating) {
        this.rating = rating;
    }

    public void setRole(ValueModel role) {
        this.role = role;
    }

    public void setSource(ValueModel source) {
        this.source = source;
    }

    public void setStreet(ValueModel street) {
        this.street = street;
    }

    public void setZipCode(ValueModel zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Code uses getId and setId, but the payload carries this value under leadID, so changing the
     * annotation would leave id null for such payloads.
     */
    @SerializedName("leadID")
    private ValueModel id;

    /**
     * These share one type and are keyed by their field names, so renaming any of them changes the
     * JSON key it is read from. googlePlusID, latitude, linkedinId, longitude, reasonOther,
     * skypeUrl and twitterId have getters but no setters in this class.
     */
    private ValueModel city,
            company,
            countryId,
            createdDate,
            googlePlusID,
            imageUrl,
            latitude,
            leadStatus,
            linkedinId,
            longitude,
            mobile,
            phone,
            rating,
            reasonOther,
            role,
            skypeUrl,
            street,
            twitterId,
            zipCode;

    /**
     * Has a getter but no setter, so it keeps whatever the payload supplied under
     * reason_unqualified.
     */
    @SerializedName("reason_unqualified")
    private ValueModel reason;
    /**
     * Also getter-only, and read from the leadTitle key.
     */
    @SerializedName("leadTitle")
    private ValueModel title;

    @SerializedName("leadSource")
    private ValueModel source;

    private ValueModel email;
    private ValueModel firstName;
    private ValueModel lastName;

    @SerializedName("leadOwner")
    private ValueModel owner;

    /**
     * A plain int, so a missing key yields 0 rather than null, and callers cannot tell an absent
     * permission from an explicit 0.
     */
    private int permission;


}
