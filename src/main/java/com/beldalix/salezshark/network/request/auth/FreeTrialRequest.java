/*
 * Carries a device type plus a free-form map of string fields for a free-trial signup, without
 * extending BaseRequest.
 */
package com.beldalix.salezshark.network.request.auth;

import java.util.HashMap;

public class FreeTrialRequest {
    private String deviceType;

    public String getDeviceType() {
        return deviceType;
    }

    public HashMap<String, String> getValues() {
        return values;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Stores the caller's map by reference, so later changes to that map show through getValues.
     */
    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }

    private HashMap<String, String> values;
}
