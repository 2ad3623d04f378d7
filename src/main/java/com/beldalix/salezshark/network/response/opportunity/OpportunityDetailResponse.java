/*
 * Maps the "data" key of the reply to one OpportunityDetailModel, read through getData(); the
 * field stays null when the key is absent or null.
 */
package com.beldalix.salezshark.network.response.opportunity;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.opportunity.model.OpportunityDetailModel;
import com.beldalix.salezshark.network.BaseResponse;

public class OpportunityDetailResponse extends BaseResponse {

    @SerializedName("data")
    private OpportunityDetailModel data;

    public OpportunityDetailModel getData() {
        return data;
    }
}
