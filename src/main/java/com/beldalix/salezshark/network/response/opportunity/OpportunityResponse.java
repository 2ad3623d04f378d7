/*
 * Maps the "data" key of a BaseResponse reply to an OpportunityData with the opportunity list and
 * its counts.
 */
package com.beldalix.salezshark.network.response.opportunity;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseResponse;

public class OpportunityResponse extends BaseResponse {

    @SerializedName("data")
    private OpportunityData data;

    public OpportunityData getData() {
        return data;
    }
}
