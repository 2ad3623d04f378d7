/*
 * Holds the data needed before converting a lead: field lists for account, contact and
 * opportunity, plus a list of user entries.
 */
package com.beldalix.salezshark.network.response.lead;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;

import java.util.ArrayList;

public class PrepConvertLeadData {

    /**
     * Keys are capitalised words, one with a space, so each field needs an explicit annotation.
     */
    @SerializedName("Account")
    private ArrayList<ValueModel> account;

    @SerializedName("Contact")
    private ArrayList<ValueModel> contact;

    @SerializedName("Opportunity")
    private ArrayList<ValueModel> opportunity;

    /**
     * Unlike the other three lists, this one holds user entries rather than value entries.
     */
    @SerializedName("User Details")
    private ArrayList<UserModel> userDetails;

    public ArrayList<ValueModel> getAccount() {
        return account;
    }

    public ArrayList<ValueModel> getContact() {
        return contact;
    }

    public ArrayList<ValueModel> getOpportunity() {
        return opportunity;
    }

    public ArrayList<UserModel> getUserDetails() {
        return userDetails;
    }
}
