/*
 * Carries the dashboard filter settings that arrive as a response's data; the getter returns the
 * stored model and the setter replaces it.
 */
package com.beldalix.salezshark.network.response.dashboard;

import com.beldalix.salezshark.features.dashboard.model.DashboardFilterModel;
import com.beldalix.salezshark.network.BaseResponse;

public class DashboardFilterResponse extends BaseResponse {

    private DashboardFilterModel data;

    public DashboardFilterModel getData() {
        return data;
    }

    public void setData(DashboardFilterModel data) {
        this.data = data;
    }
}
