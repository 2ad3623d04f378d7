/*
 * Carries the device type, email id and refresh token for a logout call, on top of BaseRequest;
 * all three are set-only with no getters.
 */
package com.beldalix.salezshark.network.request.auth;

import com.beldalix.salezshark.network.BaseRequest;

public class LogoutRequest extends BaseRequest {
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    private String deviceType;

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    private String emailId;

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    private String refreshToken;
}
