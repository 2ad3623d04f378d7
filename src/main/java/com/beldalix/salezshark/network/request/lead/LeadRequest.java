/*
 * Carries lead query and update parameters on top of BaseRequest: a date range, paging, search,
 * sort and order, user id, an opportunity flag, a Boolean flag, and a LeadParam holding a lead id,
 * a values map or a list of value maps. Two fields carry Gson @SerializedName annotations, so
 * their JSON keys differ from their Java names.
 */
package com.beldalix.salezshark.network.request.lead;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class LeadRequest extends BaseRequest {
    public String getEndDate() {
        return endDate;
    }

    public LeadParam getLeadParam() {
        return leadParam;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getSortBy() {
        return sortBy;
    }

    public String getStartDate() {
        return startDate;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Four constructors pick which of leadID, values and valuesList get set, and the others stay
     * null. Only values and valuesList have setters, so leadID is fixed once the object is built.
     */
    public static class LeadParam {
        private String leadID;
        private HashMap<String, Object> values;
        private ArrayList<HashMap<String, Object>> valuesList;

        public LeadParam(String leadId) {
            leadID = leadId;
        }

        public LeadParam(String leadId, HashMap<String, Object> values) {
            leadID = leadId;
            this.values = values;

        }

        public LeadParam(ArrayList<HashMap<String, Object>> valuesList) {
            this.valuesList = valuesList;
        }

        public LeadParam(HashMap<String, Object> values) {
            this.values = values;
        }

        public String getLeadID() {
            return leadID;
        }

        public HashMap<String, Object> getValues() {
            return values;
        }

        public ArrayList<HashMap<String, Object>> getValuesList() {
            return valuesList;
        }

        public void setValues(HashMap<String, Object> values) {
            this.values = values;
        }

        public void setValuesList(ArrayList<HashMap<String, Object>> valuesList) {
            this.valuesList = valuesList;
        }
    }

    private String endDate;
    private LeadParam leadParam;
    private String orderBy;
    /**
     * pageIndex and userId are boxed Integer fields, so they stay null, not 0, until their int
     * setters run.
     */
    private Integer pageIndex;
    private String searchQuery;
    private String sortBy;
    private String startDate;
    private Integer userId;

    /**
     * Gson reads and writes this field under the key isOpportunityChecke, not isOppChecked, and
     * its setter is named setOppChecked.
     */
    @SerializedName("isOpportunityChecke")
    private String isOppChecked;

    /**
     * Serialized under the key indepStatRtng; as a boxed Boolean it stays null until
     * setIndependent is called, and Gson by default leaves null fields out of the JSON.
     */
    @SerializedName("indepStatRtng")
    private Boolean independent;

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIndependent(Boolean independent) {
        this.independent = independent;
    }

    public void setLeadParam(LeadParam leadParam) {
        this.leadParam = leadParam;
    }

    public void setOppChecked(String isOppChecked) {
        this.isOppChecked = isOppChecked;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
