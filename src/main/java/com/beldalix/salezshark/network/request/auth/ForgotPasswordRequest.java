/*
 * Carries the device type and email id for a forgot-password call through setters only; it does
 * not extend BaseRequest.
 */
package com.beldalix.salezshark.network.request.auth;

public class ForgotPasswordRequest {
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    private String deviceType;

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    private String emailId;
}
