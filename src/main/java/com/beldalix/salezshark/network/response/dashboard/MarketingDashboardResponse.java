/*
 * Carries a list of marketing dashboard entries read from the response's data key.
 */
package com.beldalix.salezshark.network.response.dashboard;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.dashboard.model.MarketingDashboardModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class MarketingDashboardResponse extends BaseResponse {

    /**
     * The annotation binds the JSON key data to this field named dataList; no setter is declared,
     * so parsing is what fills it.
     */
    @SerializedName("data")
    private ArrayList<MarketingDashboardModel> dataList;

    public ArrayList<MarketingDashboardModel> getDataList() {
        return dataList;
    }
}
