/*
 * Holds one int per module, keyed by JSON names with a capital first letter, such as Account and
 * Lead. Each value is 0 when its key is missing.
 */
package com.beldalix.salezshark.features.shared.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model for sharing permission
 */
public class SharingPermissionModel {
    /**
     * The JSON keys are capitalized unlike the field names, so these annotations are needed for
     * the mapping to match.
     */
    @SerializedName("Account")
    private int account;

    @SerializedName("Activity")
    private int activity;

    @SerializedName("Contact")
    private int contact;

    @SerializedName("Document")
    private int document;

    @SerializedName("Lead")
    private int lead;

    @SerializedName("Opportunity")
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
