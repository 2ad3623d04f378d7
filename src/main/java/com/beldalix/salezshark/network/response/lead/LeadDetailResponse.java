/*
 * Carries the full detail of one lead as a response's data; no setter is declared.
 */
package com.beldalix.salezshark.network.response.lead;

import com.beldalix.salezshark.features.lead.model.LeadDetailModel;
import com.beldalix.salezshark.network.BaseResponse;

public class LeadDetailResponse extends BaseResponse {

    private LeadDetailModel data;

    public LeadDetailModel getData() {
        return data;
    }
}
