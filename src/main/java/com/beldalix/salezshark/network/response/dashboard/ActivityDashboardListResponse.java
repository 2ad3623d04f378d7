/*
 * Wraps the list of activity dashboard entries that a response carries in its data field.
 */
package com.beldalix.salezshark.network.response.dashboard;

import com.beldalix.salezshark.features.dashboard.model.ActivityDashboardModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class ActivityDashboardListResponse extends BaseResponse {

    private ArrayList<ActivityDashboardModel> data;

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up here.
     */
    public ArrayList<ActivityDashboardModel> getDataList() {
        return data;
    }

    public void setData(ArrayList<ActivityDashboardModel> data) {
        this.data = data;
    }
}
