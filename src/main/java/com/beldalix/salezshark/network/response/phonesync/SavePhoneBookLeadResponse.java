/*
 * Adds the phone-book lead save payload, read from the key data, to the BaseResponse fields.
 */
package com.beldalix.salezshark.network.response.phonesync;

import com.beldalix.salezshark.network.BaseResponse;

public class SavePhoneBookLeadResponse extends BaseResponse {

    private SavePhoneBookLeadData data;

    public SavePhoneBookLeadData getData() {
        return data;
    }
}
