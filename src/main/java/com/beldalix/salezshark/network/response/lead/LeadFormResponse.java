/*
 * Carries the lead form as a response's data, whose sections are unpacked through
 * CreateLeadResponseData.
 */
package com.beldalix.salezshark.network.response.lead;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseResponse;

public class LeadFormResponse extends BaseResponse {

    @SerializedName("data")
    private CreateLeadResponseData data;

    public CreateLeadResponseData getData() {
        return data;
    }
}
