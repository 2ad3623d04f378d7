/*
 * Adds the account create-or-update payload, read from the key data, to the BaseResponse fields.
 */
package com.beldalix.salezshark.network.response.phonesync;

import com.beldalix.salezshark.network.BaseResponse;

public class CreateOrUpdateAccountResponse extends BaseResponse {
    private CreateOrUpdateAccountData data;

    public CreateOrUpdateAccountData getData() {
        return data;
    }
}
