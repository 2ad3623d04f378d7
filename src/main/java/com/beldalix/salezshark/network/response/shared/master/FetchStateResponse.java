/*
 * Adds the state payload, read from the key data, to the BaseResponse fields.
 */
package com.beldalix.salezshark.network.response.shared.master;

import com.beldalix.salezshark.network.BaseResponse;

public class FetchStateResponse extends BaseResponse {
    private FetchStateData data;

    public FetchStateData getData() {
        return data;
    }
}
