/*
 * Carries one sales statistics entry for the dashboard as a response's data, next to the inherited
 * base response fields.
 */
package com.beldalix.salezshark.network.response.dashboard;

import com.beldalix.salezshark.features.dashboard.model.DashboardStatsModel;
import com.beldalix.salezshark.network.BaseResponse;

public class DashboardSalesResponse extends BaseResponse {

    private DashboardStatsModel data;

    public DashboardStatsModel getData() {
        return data;
    }

    public void setData(DashboardStatsModel data) {
        this.data = data;
    }
}
