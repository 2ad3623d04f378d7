/*
 * Carries the module id, module type and user id for an account detail call; there are setters
 * only, and ids left unset stay 0.
 */
package com.beldalix.salezshark.network.request.account;

import com.beldalix.salezshark.network.BaseRequest;

/**
 * Class for passing request params while calling Account detail URL
 */

public class AccountDetailRequest extends BaseRequest {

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
