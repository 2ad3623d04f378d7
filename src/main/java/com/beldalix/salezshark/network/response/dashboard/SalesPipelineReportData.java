/*
 * Holds the inner body of the sales pipeline report: a list of stats entries under the
 * dataProvider key.
 */
package com.beldalix.salezshark.network.response.dashboard;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.dashboard.model.DashboardStatsModel;

import java.util.ArrayList;

public class SalesPipelineReportData {

    /**
     * The annotation names the same key as the field, so the parsed key stays fixed even if the
     * field is renamed.
     */
    @SerializedName("dataProvider")
    private ArrayList<DashboardStatsModel> dataProvider;

    public ArrayList<DashboardStatsModel> getDataProvider() {
        return dataProvider;
    }

    public void setDataProvider(ArrayList<DashboardStatsModel> dataProvider) {
        this.dataProvider = dataProvider;
    }
}
