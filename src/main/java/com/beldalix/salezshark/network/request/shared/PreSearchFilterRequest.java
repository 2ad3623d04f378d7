/*
 * Pairs a module type with the calling user's id; the id is a primitive int, so it reads 0 until
 * set.
 */
package com.beldalix.salezshark.network.request.shared;

import com.beldalix.salezshark.network.BaseRequest;

public class PreSearchFilterRequest extends BaseRequest {
    private String moduleType;
    private int userId;

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
