/*
 * Holds a document key together with a record named by module type and id, for the given user.
 * Every setter takes an object type, so any field may be set to null.
 */
package com.beldalix.salezshark.network.request.shared;

import com.beldalix.salezshark.network.BaseRequest;

public class SaveModuleImageRequest extends BaseRequest {
    private String docKey;
    private Long moduleId;
    private String moduleType;
    private Long userId;

    public void setDocKey(String docKey) {
        this.docKey = docKey;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
