/*
 * Carries an OpportunityFormData as the data of a BaseResponse, read through a getter.
 */
package com.beldalix.salezshark.network.response.opportunity;

import com.beldalix.salezshark.network.BaseResponse;

public class OpportunityFormResponse extends BaseResponse {
    private OpportunityFormData data;

    public OpportunityFormData getData() {
        return data;
    }
}
