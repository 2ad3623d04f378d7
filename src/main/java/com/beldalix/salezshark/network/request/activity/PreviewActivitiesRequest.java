/*
 * Carries one page of an activity preview query: limit and offset, module id and type, activity
 * type and user id. There are setters only, and limit, offset and ids default to 0 when not set,
 * so a request built without setLimit carries a limit of 0.
 */
package com.beldalix.salezshark.network.request.activity;

import com.beldalix.salezshark.network.BaseRequest;

/**
 * Class for passing request params while calling activities request
 */

public class PreviewActivitiesRequest extends BaseRequest {

    private int limit;
    private long moduleId;
    private String moduleType;
    private int offset;
    private String typeOfActivity;
    private long userId;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTypeOfActivity(String typeOfActivity) {
        this.typeOfActivity = typeOfActivity;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
