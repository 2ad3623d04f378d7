/*
 * Maps the "data" key of a BaseResponse reply to a CompetitorData holding competitor models and
 * their counts.
 */
package com.beldalix.salezshark.network.response.opportunity;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseResponse;

public class OpportunityCompetitorResponse extends BaseResponse {
    @SerializedName("data")
    private CompetitorData data;

    public CompetitorData getData() {
        return data;
    }
}
