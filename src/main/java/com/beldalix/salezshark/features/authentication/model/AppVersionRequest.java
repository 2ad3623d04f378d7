package com.beldalix.salezshark.features.authentication.model;

import com.beldalix.salezshark.network.BaseRequest;

/**
 * Body of checkApplicationVersion: the installed version name, the app's key and the platform.
 */
public class AppVersionRequest extends BaseRequest {

    private String versionNumber;

    private String applicationKey;

    private String deviceType;

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
