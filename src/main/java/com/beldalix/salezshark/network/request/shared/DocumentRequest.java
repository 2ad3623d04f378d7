/*
 * Identifies a record by module type and id, plus the user, storing the ids boxed so they stay
 * null until their long setters run.
 */
package com.beldalix.salezshark.network.request.shared;

import com.beldalix.salezshark.network.BaseRequest;

public class DocumentRequest extends BaseRequest {
    private Long moduleId;
    private String moduleType;
    private Long userId;

    public void setModuleId(long moduleId) {
        this.moduleId = Long.valueOf(moduleId);
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setUserId(long userId) {
        this.userId = Long.valueOf(userId);
    }
}
