/*
 * Carries the pre-conversion lead data, with its account, contact, opportunity and user lists, as
 * a response's data.
 */
package com.beldalix.salezshark.network.response.lead;

import com.beldalix.salezshark.network.BaseResponse;

public class PrepConvertLeadResponse extends BaseResponse {

    private PrepConvertLeadData data;

    public PrepConvertLeadData getData() {
        return data;
    }
}
