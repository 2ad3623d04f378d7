/*
 * Carries the device type, email id and password for a login call, on top of BaseRequest, with a
 * getter and setter for each field.
 */
package com.beldalix.salezshark.network.request.auth;

import com.beldalix.salezshark.network.BaseRequest;

public class LoginRequest extends BaseRequest {

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getPassword() {
        return password;
    }


    /**
     * These fields are public as well as having accessors, so callers can assign them directly
     * without the setters.
     */
    public String deviceType;

    public String emailId;

    public String password;


    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
