/*
 * Carries a list of marketing dashboard entries as a response's data, with a getter returning the
 * stored list and a setter replacing it.
 */
package com.beldalix.salezshark.network.response.dashboard;

import com.beldalix.salezshark.features.dashboard.model.MarketingDashboardModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class TopTenMarketingExecutivesResponse  extends BaseResponse {

    private ArrayList<MarketingDashboardModel> data;

    public ArrayList<MarketingDashboardModel> getData() {
        return data;
    }

    public void setData(ArrayList<MarketingDashboardModel> data) {
        this.data = data;
    }
}
