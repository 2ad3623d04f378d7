/*
 * Carries only the calling user's id, which may be null because the setter takes an Integer.
 */
package com.beldalix.salezshark.network.request.phonesync;

import com.beldalix.salezshark.network.BaseRequest;

public class FormRequest extends BaseRequest {
    private Integer userId;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
