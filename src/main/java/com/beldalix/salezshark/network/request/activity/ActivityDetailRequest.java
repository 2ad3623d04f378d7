package com.beldalix.salezshark.network.request.activity;

import com.beldalix.salezshark.network.BaseRequest;

/**
 * Class for passing request params while calling the Activity detail request
 */

public class ActivityDetailRequest extends BaseRequest {

    /**
     * activityID is a long but userId is an int, unlike DeleteActivityRequest, where both are
     * long.
     */
    private long activityID;
    private int userId;


    public void setActivityID(long activityID) {
        this.activityID = activityID;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
