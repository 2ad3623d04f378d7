/*
 * Holds the contact detail payload as read by Gson: the contact itself, its owner and sharing
 * permission, internal and external connection lists, first and last activity, and an opportunity
 * count. Every field has only a getter, so values come from deserialization and are not changed
 * through this class afterward.
 */
package com.beldalix.salezshark.features.contact.model;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.SharingPermissionModel;
import com.beldalix.salezshark.features.shared.models.UserModel;

import java.util.ArrayList;

public class ContactDetailModel {
    /**
     * Gson fills this field and owner and permission from the JSON keys contactDetails,
     * contactOwner and sharingPermission. The other fields use their own names as keys.
     */
    @SerializedName(value = "contactDetails")
    private ContactModel detail;
    private ArrayList<UserModel> externalConnection;
    private String firstActivity;
    private ArrayList<UserModel> internalConnection;
    private String lastActivity;
    /**
     * The count is kept as a String, as received, and not as a number.
     */
    private String opportunityCount;
    @SerializedName(value = "contactOwner")
    private UserModel owner;
    @SerializedName(value = "sharingPermission")
    private SharingPermissionModel permission;

    public ContactModel getDetail() {
        return this.detail;
    }

    public ArrayList<UserModel> getExternalConnection() {
        return this.externalConnection;
    }

    public String getFirstActivity() {
        return this.firstActivity;
    }

    public ArrayList<UserModel> getInternalConnection() {
        return this.internalConnection;
    }

    public String getLastActivity() {
        return this.lastActivity;
    }

    public String getOpportunityCount() {
        return this.opportunityCount;
    }

    public UserModel getOwner() {
        return this.owner;
    }

    public SharingPermissionModel getPermission() {
        return this.permission;
    }
}
