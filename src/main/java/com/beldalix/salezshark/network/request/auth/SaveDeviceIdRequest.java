/*
 * Bundles a user id, registration id and device type, all fixed by the constructor because this
 * class has no setters.
 */
package com.beldalix.salezshark.network.request.auth;

import com.beldalix.salezshark.network.BaseRequest;

/**
 * @Describtion All of the parameters are self explanatory .
 */

public class SaveDeviceIdRequest extends BaseRequest {

    /**
     * employeeId is stored as userId and deviceId as registerationId.
     */
    public SaveDeviceIdRequest(long employeeId, String deviceId, String deviceType) {
        this.userId = employeeId;
        this.registerationId = deviceId;
        this.deviceType = deviceType;
    }

    private long userId;


    private String registerationId;


    private String deviceType;
}
