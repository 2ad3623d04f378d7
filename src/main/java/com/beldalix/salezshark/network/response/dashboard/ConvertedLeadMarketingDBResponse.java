/*
 * Carries marketing dashboard entries keyed by string, taken from the data part of a response.
 */
package com.beldalix.salezshark.network.response.dashboard;

import com.beldalix.salezshark.features.dashboard.model.MarketingDashboardModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.Map;

public class ConvertedLeadMarketingDBResponse extends BaseResponse {

    /**
     * Entries are looked up by key; the getter hands back this map itself rather than a copy.
     */
    private Map<String, MarketingDashboardModel> data;

    public Map<String, MarketingDashboardModel> getData() {
        return data;
    }

    public void setData(Map<String, MarketingDashboardModel> data) {
        this.data = data;
    }
}
