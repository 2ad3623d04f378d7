/*
 * Carries lead listing data; the leads themselves and their counts sit inside LeadResponseData.
 */
package com.beldalix.salezshark.network.response.lead;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseResponse;

public class LeadResponse extends BaseResponse {

    @SerializedName("data")
    private LeadResponseData data;

    public LeadResponseData getData() {
        return data;
    }
}
