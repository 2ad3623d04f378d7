/*
 * Identifies a record by module type and id, plus the calling user.
 */
package com.beldalix.salezshark.network.request.shared;

import com.beldalix.salezshark.network.BaseRequest;

public class ConnectionRequest extends BaseRequest {
    private long moduleId;
    private String moduleType;
    private long userId;

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * The int argument widens into the long field, so only int-range user ids can be set.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
