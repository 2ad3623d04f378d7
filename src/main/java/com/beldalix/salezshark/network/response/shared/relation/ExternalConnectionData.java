/*
 * Gson model holding three lists of users, one per external source, each bound to a JSON key that
 * contains a space.
 */
package com.beldalix.salezshark.network.response.shared.relation;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.UserModel;

import java.util.ArrayList;

public class ExternalConnectionData {

    /**
     * A list stays null, not empty, when its key is missing from the JSON, so check each list
     * before iterating it.
     */
    @SerializedName("Gmail Connections")
    private ArrayList<UserModel> gmailConnections;

    @SerializedName("LinkedIn Connections")
    private ArrayList<UserModel> linkedInConnections;

    @SerializedName("OutLook Connections")
    private ArrayList<UserModel> outlookConnections;

    public ArrayList<UserModel> getGmailConnections() {
        return gmailConnections;
    }

    public ArrayList<UserModel> getLinkedInConnections() {
        return linkedInConnections;
    }

    public ArrayList<UserModel> getOutlookConnections() {
        return outlookConnections;
    }
}
