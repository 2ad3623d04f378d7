/*
 * Holds the detail response for one lead as parsed by Gson. The lead record comes from the
 * leadDetails key and the sharing permission from sharingPermission; the owner, connection lists,
 * activity strings and conversion probability use their own field names as keys. Keys absent from
 * the JSON leave the object fields null and conversionProbability at 0, and the getters return the
 * stored objects and lists directly.
 */
package com.beldalix.salezshark.features.lead.model;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.SharingPermissionModel;
import com.beldalix.salezshark.features.shared.models.UserModel;

import java.util.ArrayList;

public class LeadDetailModel {

    public int getConversionProbability() {
        return conversionProbability;
    }

    public ArrayList<UserModel> getExternalConnections() {
        return externalConnection;
    }

    public String getFirstActivity() {
        return firstActivity;
    }

    public ArrayList<UserModel> getInternalConnections() {
        return internalConnection;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    @SerializedName("leadDetails")
    private LeadModel lead;

    public LeadModel getLead() {
        return lead;
    }

    public UserModel getLeadOwner() {
        return leadOwner;
    }

    public SharingPermissionModel getPermission() {
        return permission;
    }

    @SerializedName("sharingPermission")
    private SharingPermissionModel permission;

    private int conversionProbability;
    private ArrayList<UserModel> externalConnection;
    private String firstActivity;

    private ArrayList<UserModel> internalConnection;
    private String lastActivity;
    private UserModel leadOwner;
}
