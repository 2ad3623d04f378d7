/*
 * Wraps a response that Gson reads into nested maps and lists of MarketingDashboardModel rows,
 * plus a list of status strings.
 */
package com.beldalix.salezshark.features.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class MarketingDataListModel {

    /**
     * A row sits three levels down: getDataMap().get(k).get(0).get(k2) yields a
     * MarketingDashboardModel, and each step can return null or throw when a key or index is
     * missing.
     */
    @SerializedName("dataMap")
    private Map<String, ArrayList<Map<String, MarketingDashboardModel>>> dataMap;
    @SerializedName("statusList")
    private ArrayList<String> statusList = null;

    /**
     * No args constructor for use in serialization
     */
    public MarketingDataListModel() {
    }

    public Map<String, ArrayList<Map<String, MarketingDashboardModel>>> getDataMap() {
        return dataMap;
    }

    public ArrayList<String> getStatusList() {
        return statusList;
    }

    public void setDataMap(Map<String, ArrayList<Map<String, MarketingDashboardModel>>> dataMap) {
        this.dataMap = dataMap;
    }

    public void setStatusList(ArrayList<String> statusList) {
        this.statusList = statusList;
    }
}
