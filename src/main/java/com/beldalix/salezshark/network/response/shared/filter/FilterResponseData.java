/*
 * Fixed-shape alternative to a map for filter data: one list of ValueModel per named section. Each
 * list is filled only when the JSON carries that exact key.
 */
package com.beldalix.salezshark.network.response.shared.filter;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.ValueModel;

import java.util.ArrayList;

public class FilterResponseData {

    /**
     * The JSON keys contain spaces, which a Java field name cannot, so every field needs an
     * explicit SerializedName. Matching is exact, including case.
     */
    @SerializedName("Account Details")
    private ArrayList<ValueModel> accountDetails;
    @SerializedName("Additional Information")
    private ArrayList<ValueModel> additionalInformation;
    @SerializedName("Address Information")
    private ArrayList<ValueModel> addressInformation;
    /**
     * The Basic Details section is read into contactDetails, and getContactDetails returns it.
     */
    @SerializedName("Basic Details")
    private ArrayList<ValueModel> contactDetails;
    @SerializedName("Lead Details")
    private ArrayList<ValueModel> leadDetails;
    @SerializedName("Opportunity Details")
    private ArrayList<ValueModel> opportunityDetails;

    public ArrayList<ValueModel> getAccountDetails() {
        return accountDetails;
    }

    public ArrayList<ValueModel> getAdditionalInformation() {
        return additionalInformation;
    }

    public ArrayList<ValueModel> getAddressInformation() {
        return addressInformation;
    }

    public ArrayList<ValueModel> getContactDetails() {
        return contactDetails;
    }

    public ArrayList<ValueModel> getLeadDetails() {
        return leadDetails;
    }

    public ArrayList<ValueModel> getOpportunityDetails() {
        return opportunityDetails;
    }
}
