/*
 * Carries a SaveUpdateOpportunityData, with the saved id and any validation errors, as the data of
 * a BaseResponse.
 */
package com.beldalix.salezshark.network.response.opportunity;

import com.beldalix.salezshark.network.BaseResponse;

public class SaveUpdateOpportunityResponse extends BaseResponse {
    private SaveUpdateOpportunityData data;

    public SaveUpdateOpportunityData getData() {
        return data;
    }
}
