/*
 * Represents one contact record as read by Gson, with most attributes wrapped in ValueModel
 * objects rather than plain strings. Four fields take their values from renamed JSON keys:
 * contactID, contactOwner, contactSource and contactTitle. Only isChecked and permission have
 * setters, so they are the only fields code can change after parsing. Every other field is read
 * through its getter.
 */
package com.beldalix.salezshark.features.contact.model;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.ValueModel;

public class ContactModel {
    private ValueModel accountId;
    private ValueModel accountName;
    private ValueModel createdDate;
    private ValueModel department;
    private ValueModel email;
    private ValueModel firstName;
    private ValueModel googlePlusID;
    /**
     * The JSON key contactID fills id. Likewise, contactOwner fills owner, contactSource fills
     * source and contactTitle fills title.
     */
    @SerializedName(value = "contactID")
    private ValueModel id;
    private ValueModel imageUrl;
    /**
     * This is a plain boolean with no ValueModel wrapper. It is false unless the JSON carries the
     * key isChecked or setChecked is called.
     */
    private boolean isChecked;
    private ValueModel lastName;
    private ValueModel latitude;
    private ValueModel linkedinUiId;
    private ValueModel longitude;
    private ValueModel mobile;
    @SerializedName(value = "contactOwner")
    private ValueModel owner;
    /**
     * This is a plain int that stays 0 when the key is absent from the JSON. setPermission can
     * overwrite it after parsing.
     */
    private int permission;
    private ValueModel phone;
    private ValueModel role;
    private ValueModel skypeUrl;
    @SerializedName(value = "contactSource")
    private ValueModel source;
    @SerializedName(value = "contactTitle")
    private ValueModel title;
    private ValueModel twitterUiId;

    public ValueModel getAccountId() {
        return this.accountId;
    }

    public ValueModel getAccountName() {
        return this.accountName;
    }

    public ValueModel getCreatedDate() {
        return this.createdDate;
    }

    public ValueModel getDepartment() {
        return this.department;
    }

    public ValueModel getEmail() {
        return this.email;
    }

    public ValueModel getFirstName() {
        return this.firstName;
    }

    public ValueModel getGooglePlusID() {
        return this.googlePlusID;
    }

    public ValueModel getId() {
        return this.id;
    }

    public ValueModel getImageUrl() {
        return this.imageUrl;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public ValueModel getLastName() {
        return this.lastName;
    }

    public ValueModel getLatitude() {
        return this.latitude;
    }

    /**
     * Getter and field names differ here and at getTwitterId: they return linkedinUiId and
     * twitterUiId. The JSON keys follow the field names, not the getters.
     */
    public ValueModel getLinkedinId() {
        return this.linkedinUiId;
    }

    public ValueModel getLongitude() {
        return this.longitude;
    }

    public ValueModel getMobile() {
        return this.mobile;
    }

    public ValueModel getOwner() {
        return this.owner;
    }

    public int getPermission() {
        return this.permission;
    }

    public ValueModel getPhone() {
        return this.phone;
    }

    public ValueModel getRole() {
        return this.role;
    }

    public ValueModel getSkypeUrl() {
        return this.skypeUrl;
    }

    public ValueModel getSource() {
        return this.source;
    }

    public ValueModel getTitle() {
        return this.title;
    }

    public ValueModel getTwitterId() {
        return this.twitterUiId;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }
}
