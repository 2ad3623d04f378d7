/*
 * Holds the account detail payload as Gson fills it. The JSON key "details" becomes account and
 * "sharingPermission" becomes permission, while the other fields take the keys that match their
 * own names. There are only getters, so values come solely from deserialization, and a missing key
 * leaves its field null.
 */
package com.beldalix.salezshark.features.account.model;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.SharingPermissionModel;
import com.beldalix.salezshark.features.shared.models.UserModel;

import java.util.ArrayList;

public class AccountDetailModel {
    @SerializedName("details")
    private AccountModel account;
    /**
     * Read from the singular key "externalConnection"; getExternalConnections returns this list
     * itself, not a copy.
     */
    private ArrayList<UserModel> externalConnection;
    private String firstActivity;
    private ArrayList<UserModel> internalConnection;
    private String lastActivity;
    private String opportunityStageList;
    private UserModel owner;
    @SerializedName("sharingPermission")
    private SharingPermissionModel permission;

    public AccountModel getAccount() {
        return this.account;
    }

    public ArrayList<UserModel> getExternalConnections() {
        return this.externalConnection;
    }

    public String getFirstActivity() {
        return this.firstActivity;
    }

    public ArrayList<UserModel> getInternalConnections() {
        return this.internalConnection;
    }

    public String getLastActivity() {
        return this.lastActivity;
    }

    public String getOpportunityStageList() {
        return this.opportunityStageList;
    }

    public UserModel getOwner() {
        return this.owner;
    }

    public SharingPermissionModel getPermission() {
        return this.permission;
    }
}
