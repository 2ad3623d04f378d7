/*
 * Carries the sales pipeline report, whose data key holds an object that in turn holds the list of
 * stats entries.
 */
package com.beldalix.salezshark.network.response.dashboard;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseResponse;

public class SalesPipelineReportResponse extends BaseResponse {

    /**
     * Reaching the rows takes two steps, getSalesPipelineReportData then getDataProvider, and
     * either result is null when nothing was stored.
     */
    @SerializedName("data")
    private SalesPipelineReportData salesPipelineReportData;

    public SalesPipelineReportData getSalesPipelineReportData() {
        return salesPipelineReportData;
    }

    public void setSalesPipelineReportData(SalesPipelineReportData salesPipelineReportData) {
        this.salesPipelineReportData = salesPipelineReportData;
    }
}
