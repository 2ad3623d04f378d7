/*
 * Carries a single marketing statistics entry as a response's data, unlike the list and map
 * responses that carry several such entries.
 */
package com.beldalix.salezshark.network.response.dashboard;

import com.beldalix.salezshark.features.dashboard.model.MarketingDashboardModel;
import com.beldalix.salezshark.network.BaseResponse;

public class MarketingStatsDashboardResponse extends BaseResponse {

    private MarketingDashboardModel data;

    public MarketingDashboardModel getData() {
        return data;
    }

    public void setData(MarketingDashboardModel data) {
        this.data = data;
    }
}
