/*
 * Carries the start and end of a date range, the module id and type, and the user id for an
 * activities call; there are setters only, ids default to 0 and strings to null when unset.
 */
package com.beldalix.salezshark.network.request.activity;

import com.beldalix.salezshark.network.BaseRequest;

/**
 * Class for passing request params while calling activities request
 */

public class ActivitiesDateRangeRequest extends BaseRequest {

    private String endDateRange;
    private long moduleId;
    private String moduleType;
    private String startDateRange;
    private long userId;

    public void setEndDateRange(String endDateRange) {
        this.endDateRange = endDateRange;
    }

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
