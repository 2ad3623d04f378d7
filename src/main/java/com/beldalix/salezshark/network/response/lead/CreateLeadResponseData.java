/*
 * Holds the lead form split into three sections, each a list of value entries.
 */
package com.beldalix.salezshark.network.response.lead;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.ValueModel;

import java.util.ArrayList;

public class CreateLeadResponseData {

    /**
     * These keys contain spaces and capitals, so the annotations are needed to bind them to Java
     * field names.
     */
    @SerializedName("Additional Information")
    private ArrayList<ValueModel> additionalInformation;

    @SerializedName("Address Information")
    private ArrayList<ValueModel> addressInformation;

    @SerializedName("Lead Details")
    private ArrayList<ValueModel> leadDetails;

    /**
     * Each getter returns its stored list; a section that was never set stays null.
     */
    public ArrayList<ValueModel> getAdditionalInformation() {
        return additionalInformation;
    }

    public ArrayList<ValueModel> getAddressInformation() {
        return addressInformation;
    }

    public ArrayList<ValueModel> getLeadDetails() {
        return leadDetails;
    }
}
