package com.beldalix.salezshark.features.shared.models;

import com.google.gson.a.c_2;

/**
 * Model for sharing permission
 */
public class SharingPermissionModel {
    /**
     * One int per module, and any that is not assigned reads as 0.
     */
    @c_2("Account")
    private int account;

    @c_2("Activity")
    private int activity;

    @c_2("Contact")
    private int contact;

    @c_2("Document")
    private int document;

    @c_2("Lead")
    private int lead;

    @c_2("Opportunity")
    private int opportunity;

    public int getAccount() {
        return account;
    }

    public int getActivity() {
        return activity;
    }

    public int getContact() {
        return contact;
    }

    public int getDocument() {
        return document;
    }

    public int getLead() {
        return lead;
    }

    public int getOpportunity() {
        return opportunity;
    }
}
