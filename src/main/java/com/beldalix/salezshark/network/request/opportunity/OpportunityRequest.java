/*
 * Collects the query for opportunity listings: paging, search text, sort field and order, a date
 * range, a stage flag, the associated module and the user, plus an optional nested
 * opportunityParam block with an id and a value map. Every field is a boxed or reference type, so
 * a field never set stays null, and Gson leaves it out by default. Callers can therefore send only
 * the filters they use. Paired int and Integer setters for page index and user let callers pass
 * either a primitive or a possibly null object.
 */
package com.beldalix.salezshark.network.request.opportunity;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseRequest;

import java.util.HashMap;

public class OpportunityRequest extends BaseRequest {
    private String associatedModule;
    private String endDate;
    private Boolean indepStage;
    @SerializedName("opportunityParam")
    private OpportunityParams params;
    private Integer userId;
    private String orderBy;
    private Integer pageIndex;
    private String searchQuery;
    private String sortBy;
    private String startDate;


    /**
     * Serialized under opportunityParam; id is renamed to opportunityId, and values keeps its own
     * name. Only values can be replaced after construction.
     */
    public static class OpportunityParams {
        @SerializedName("opportunityId")
        private Long id;
        private HashMap<String, Object> values;

        public OpportunityParams(Long id) {
            this.id = id;
        }

        public OpportunityParams(Long id, HashMap<String, Object> values) {
            this.id = id;
            this.values = values;
        }

        public OpportunityParams(HashMap<String, Object> values) {
            this.values = values;
        }

        public Long getId() {
            return this.id;
        }

        public HashMap<String, Object> getValues() {
            return this.values;
        }

        public void setValues(HashMap<String, Object> values) {
            this.values = values;
        }
    }

    public OpportunityParams getOpportunityParams() {
        return this.params;
    }

    /**
     * Does the same as setParams; both write the single params field, so whichever is called last
     * wins.
     */
    public void setOpportunityParams(OpportunityParams params) {
        this.params = params;
    }

    public void setAssociatedModule(String associatedModule) {
        this.associatedModule = associatedModule;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIndepStage(Boolean indepStage) {
        this.indepStage = indepStage;
    }

    public void setParams(OpportunityParams params) {
        this.params = params;
    }

    /**
     * The int overload boxes the value, so it can never store null; the Integer overload below can
     * clear the page index by passing null.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = Integer.valueOf(pageIndex);
    }

    public void setPageIndex(Integer pageIndex) {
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

    /**
     * Same pairing as page index: the int form always stores a value, while the Integer form may
     * store null.
     */
    public void setUserId(int userId) {
        this.userId = Integer.valueOf(userId);
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getOrderBy() {
        return this.orderBy;
    }

    public Integer getPageIndex() {
        return this.pageIndex;
    }

    public String getSearchQuery() {
        return this.searchQuery;
    }

    public String getSortBy() {
        return this.sortBy;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public Integer getUserId() {
        return this.userId;
    }
}
