/*
 * Adds the country payload, read from the key data, to the BaseResponse fields.
 */
package com.beldalix.salezshark.network.response.shared.master;

import com.beldalix.salezshark.network.BaseResponse;

public class FetchCountryResponse extends BaseResponse {
    private FetchCountryData data;

    public FetchCountryData getData() {
        return data;
    }
}
