/*
 * Carries the module, the user and the start of a date range for an activities-by-date call; there
 * are setters only, and ids not set stay 0 while strings stay null.
 */
package com.beldalix.salezshark.network.request.activity;

import com.beldalix.salezshark.network.BaseRequest;

/**
 * Class for passing request params while activities by date URL
 */

public class ActivitiesByDateRequest extends BaseRequest {

    private long moduleId;
    private String moduleType;
    private String startDateRange;
    private long userId;

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setStartDateRange(String startDateRange) {
        this.startDateRange = startDateRange;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
