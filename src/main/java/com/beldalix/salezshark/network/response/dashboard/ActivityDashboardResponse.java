/*
 * Carries one activity dashboard entry as a response's data, beside the inherited base response
 * fields; the setter replaces it outright.
 */
package com.beldalix.salezshark.network.response.dashboard;

import com.beldalix.salezshark.features.dashboard.model.ActivityDashboardModel;
import com.beldalix.salezshark.network.BaseResponse;

public class ActivityDashboardResponse extends BaseResponse {

    private ActivityDashboardModel data;

    public ActivityDashboardModel getData() {
        return data;
    }

    public void setData(ActivityDashboardModel data) {
        this.data = data;
    }
}
