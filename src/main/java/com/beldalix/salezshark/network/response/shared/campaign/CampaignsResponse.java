/*
 * Adds the campaign payload, read from the key data, to the BaseResponse fields.
 */
package com.beldalix.salezshark.network.response.shared.campaign;

import com.beldalix.salezshark.network.BaseResponse;

public class CampaignsResponse extends BaseResponse {
    private CampaignsData data;

    public CampaignsData getData() {
        return data;
    }
}
