/*
 * Carries the action, device type and email id for a trial-activation call through setters only;
 * the class does not extend BaseRequest.
 */
package com.beldalix.salezshark.network.request.auth;

public class ActivateTrialRequest {
    public void setAction(String action) {
        this.action = action;
    }

    private String action;

    private String deviceType;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    private String emailId;
}
