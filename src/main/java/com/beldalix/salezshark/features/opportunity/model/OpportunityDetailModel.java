/*
 * Holds one opportunity's detail response as Gson maps it: the record, the viewer's sharing
 * permission, the stage list, first and last activity strings, the owner, and internal and
 * external connection users. Only getters exist, so every value comes from deserialization. A key
 * absent from the JSON leaves its field null.
 */
package com.beldalix.salezshark.features.opportunity.model;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.SharingPermissionModel;
import com.beldalix.salezshark.features.shared.models.UserModel;

import java.util.ArrayList;

public class OpportunityDetailModel {

    /**
     * Read from the JSON key details, not from a key named opportunity.
     */
    @SerializedName("details")
    private OpportunityModel opportunity;

    @SerializedName("sharingPermission")
    private SharingPermissionModel permission;

    /**
     * Read from the key opportunityStageList. It is null, not empty, when the key is missing.
     */
    @SerializedName("opportunityStageList")
    private ArrayList<StageModel> stageModel;

    private String firstActivity;

    private String lastActivity;

    private UserModel owner;

    private ArrayList<UserModel> internalConnection;

    private ArrayList<UserModel> externalConnection;

    public ArrayList<UserModel> getExternalConnection() {
        return externalConnection;
    }

    public String getFirstActivity() {
        return firstActivity;
    }

    public ArrayList<UserModel> getInternalConnection() {
        return internalConnection;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public OpportunityModel getOpportunity() {
        return opportunity;
    }

    public UserModel getOwner() {
        return owner;
    }

    public SharingPermissionModel getPermission() {
        return permission;
    }

    public ArrayList<StageModel> getStageModel() {
        return stageModel;
    }
}
