package com.beldalix.salezshark.network.request.activity;

import com.beldalix.salezshark.network.BaseRequest;

/**
 * Class for passing request params while calling delete activity URL
 */

public class DeleteActivityRequest extends BaseRequest {

    /**
     * Both ids are primitives and hold 0 until set.
     */
    private long activityID;
    private long userId;

    public void setActivityID(long activityID) {
        this.activityID = activityID;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
