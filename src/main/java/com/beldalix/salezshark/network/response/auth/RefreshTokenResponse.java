/*
 * Carries the refresh token reply and binds the data key to refreshTokenData. Unlike the other
 * replies it has a setter, so the payload can be replaced after reading.
 */
package com.beldalix.salezshark.network.response.auth;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseResponse;

public class RefreshTokenResponse extends BaseResponse {

    @SerializedName("data")
    private RefreshTokenData refreshTokenData;

    public RefreshTokenData getRefreshTokenData() {
        return refreshTokenData;
    }

    public void setRefreshTokenData(RefreshTokenData refreshTokenData) {
        this.refreshTokenData = refreshTokenData;
    }
}
