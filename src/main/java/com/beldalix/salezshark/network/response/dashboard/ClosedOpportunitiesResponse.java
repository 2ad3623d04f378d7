/*
 * Carries the closed-opportunity statistics of a response as a list of dashboard stats entries.
 */
package com.beldalix.salezshark.network.response.dashboard;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.dashboard.model.DashboardStatsModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class ClosedOpportunitiesResponse extends BaseResponse {

    /**
     * The JSON key data is bound to this differently named field, so renaming the field does not
     * change what is parsed.
     */
    @SerializedName("data")
    private ArrayList<DashboardStatsModel> closedOpp;

    public ArrayList<DashboardStatsModel> getClosedOpportunities() {
        return closedOpp;
    }
}
