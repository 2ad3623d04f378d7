/*
 * Adds the master-data payload, read from the key data, to the BaseResponse fields.
 */
package com.beldalix.salezshark.network.response.shared.master;

import com.beldalix.salezshark.network.BaseResponse;

public class FetchMasterDataResponse extends BaseResponse {

    private FetchMasterData data;

    public FetchMasterData getData() {
        return data;
    }
}
