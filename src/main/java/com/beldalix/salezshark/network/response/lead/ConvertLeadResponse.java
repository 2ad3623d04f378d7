/*
 * Carries the result of converting a lead, reusing the save/update lead data shape.
 */
package com.beldalix.salezshark.network.response.lead;

import com.beldalix.salezshark.network.BaseResponse;

public class ConvertLeadResponse extends BaseResponse {

    private SaveUpdateLeadData data;

    public SaveUpdateLeadData getData() {
        return data;
    }
}
