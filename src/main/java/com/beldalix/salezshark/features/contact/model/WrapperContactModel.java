/*
 * Pairs a ContactModel read from the JSON key crmFieldVOMap with an int read from
 * sharingPermission; both are exposed only through getters.
 */
package com.beldalix.salezshark.features.contact.model;

import com.google.gson.annotations.SerializedName;

public class WrapperContactModel {
    @SerializedName(value = "crmFieldVOMap")
    private ContactModel contactModel;
    @SerializedName(value = "sharingPermission")
    private int permission;

    public ContactModel getContactModel() {
        return contactModel;
    }

    public int getPermission() {
        return permission;
    }
}
