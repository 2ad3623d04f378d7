/*
 * Carries the marketing lead status breakdown, held in one list-model object, as a response's
 * data; the setter replaces the whole object.
 */
package com.beldalix.salezshark.network.response.dashboard;

import com.beldalix.salezshark.features.dashboard.model.MarketingDataListModel;
import com.beldalix.salezshark.network.BaseResponse;

public class MarketingLeadStatusResponse extends BaseResponse {

    private MarketingDataListModel data;

    public MarketingDataListModel getData() {
        return data;
    }

    public void setData(MarketingDataListModel data) {
        this.data = data;
    }
}
