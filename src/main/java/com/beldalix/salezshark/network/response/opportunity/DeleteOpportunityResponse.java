/*
 * Adds a plain string data field, read through a getter, to BaseResponse for the
 * delete-opportunity reply.
 */
package com.beldalix.salezshark.network.response.opportunity;

import com.beldalix.salezshark.network.BaseResponse;

public class DeleteOpportunityResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }
}
