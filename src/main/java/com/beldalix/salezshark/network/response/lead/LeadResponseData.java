/*
 * Holds a lead list together with counts and sort options: the leads, the total count as key-value
 * pairs, counts by rating and by status, and the default sorting choices.
 */
package com.beldalix.salezshark.network.response.lead;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.lead.model.WrapperLeadModel;
import com.beldalix.salezshark.features.shared.models.CountModel;
import com.beldalix.salezshark.features.shared.models.KeyValueModel;

import java.util.ArrayList;

public class LeadResponseData {

    /**
     * Bound to the key leadList and read back through getLeads.
     */
    @SerializedName("leadList")
    private ArrayList<WrapperLeadModel> leads;

    /**
     * The total count arrives as a list of key-value pairs rather than as a single number.
     */
    @SerializedName("totalLeadCount")
    public ArrayList<KeyValueModel> leadCount;

    @SerializedName("leadRatingCount")
    public ArrayList<CountModel> leadRatingCount;

    @SerializedName("leadStatusCount")
    public ArrayList<CountModel> leadStatusCount;

    /**
     * Each entry is one sorting choice offered for the lead list.
     */
    @SerializedName("leadDefaultSortingList")
    public ArrayList<KeyValueModel> sortingTypes;

    public ArrayList<KeyValueModel> getLeadCount() {
        return leadCount;
    }

    public ArrayList<CountModel> getLeadRatingCount() {
        return leadRatingCount;
    }

    public ArrayList<CountModel> getLeadStatusCount() {
        return leadStatusCount;
    }

    public ArrayList<WrapperLeadModel> getLeads() {
        return leads;
    }

    public ArrayList<KeyValueModel> getSortingTypes() {
        return sortingTypes;
    }
}
