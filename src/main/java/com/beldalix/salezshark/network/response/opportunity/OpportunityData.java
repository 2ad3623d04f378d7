/*
 * Holds an opportunity list payload: source and stage counts as CountModel lists, the
 * opportunities themselves, default order-by and sorting options, and a total count given as a
 * list of key-value models. Each field is bound to a JSON key through @SerializedName, so the Java
 * names can differ from the keys.
 */
package com.beldalix.salezshark.network.response.opportunity;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.opportunity.model.WrapperOpportunityModel;
import com.beldalix.salezshark.features.shared.models.CountModel;
import com.beldalix.salezshark.features.shared.models.KeyValueModel;

import java.util.ArrayList;

public class OpportunityData {

    @SerializedName("opportunitySourceCount")
    private ArrayList<CountModel> sourceCounts;

    @SerializedName("opportunityStageCount")
    private ArrayList<CountModel> stageCounts;

    @SerializedName("opportunityList")
    private ArrayList<WrapperOpportunityModel> opportunities;

    @SerializedName("opportunityDefaultOrderByList")
    private ArrayList<KeyValueModel> defaultOrderByLists;

    @SerializedName("opportunityDefaultSortingList")
    private ArrayList<KeyValueModel> defaulSortingList;

    /**
     * Kept as a list of key-value pairs, not a number, so a caller must pick out the entry it
     * needs.
     */
    @SerializedName("totalOpportunityCount")
    private ArrayList<KeyValueModel> totalCounts;

    public ArrayList<KeyValueModel> getDefaulSortingList() {
        return defaulSortingList;
    }

    public ArrayList<KeyValueModel> getDefaultOrderByLists() {
        return defaultOrderByLists;
    }

    public ArrayList<WrapperOpportunityModel> getOpportunities() {
        return opportunities;
    }

    public ArrayList<CountModel> getSourceCounts() {
        return sourceCounts;
    }

    public ArrayList<CountModel> getStageCounts() {
        return stageCounts;
    }

    /**
     * Reads the totalCounts field, which is filled from the "totalOpportunityCount" key.
     */
    public ArrayList<KeyValueModel> getTotalCount() {
        return totalCounts;
    }
}
