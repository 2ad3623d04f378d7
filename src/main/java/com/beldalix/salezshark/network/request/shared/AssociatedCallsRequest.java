/*
 * Identifies a record by module type and id, plus the calling user; the ids are primitive longs,
 * so any id left unset stays 0 rather than null.
 */
package com.beldalix.salezshark.network.request.shared;

import com.beldalix.salezshark.network.BaseRequest;

public class AssociatedCallsRequest extends BaseRequest {
    private long moduleId;
    private String moduleType;
    private long userId;

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
