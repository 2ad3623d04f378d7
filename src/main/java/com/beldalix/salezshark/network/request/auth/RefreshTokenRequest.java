/*
 * Carries the device type, refresh token and user id for a token refresh, on top of BaseRequest,
 * with a getter and setter for each field.
 */
package com.beldalix.salezshark.network.request.auth;

import com.beldalix.salezshark.network.BaseRequest;

public class RefreshTokenRequest extends BaseRequest {

    public String getDeviceType() {
        return deviceType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getUserId() {
        return userId;
    }

    private String deviceType;

    private String refreshToken;

    /**
     * A primitive int, so it reads 0 until setUserId is called, while the two strings stay null.
     */
    private int userId;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
