package com.beldalix.salezshark.features.contact.model;

import com.google.gson.a.c_2;

/**
 * Pairs a ContactModel with an int permission. The permission reads 0 when it was never set.
 */
public class WrapperContactModel {
    @c_2(value = "crmFieldVOMap")
    private ContactModel contactModel;
    @c_2(value = "sharingPermission")
    private int permission;

    public ContactModel getContactModel() {
        return contactModel;
    }

    public int getPermission() {
        return permission;
    }
}
