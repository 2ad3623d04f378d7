/*
 * Carries the save or update result for a lead as a response's data, with no setter.
 */
package com.beldalix.salezshark.network.response.lead;

import com.beldalix.salezshark.network.BaseResponse;

public class SaveUpdateLeadResponse extends BaseResponse {

    private SaveUpdateLeadData data;

    public SaveUpdateLeadData getData() {
        return data;
    }
}
