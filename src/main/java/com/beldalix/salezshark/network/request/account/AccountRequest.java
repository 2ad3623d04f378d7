/*
 * Carries the filters of an account list query: date range, search text, sort field and order,
 * page index and user id. It can also hold an AccountParam with an account id and a map of values,
 * which Gson sends under the name accountParam.
 */
package com.beldalix.salezshark.network.request.account;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseRequest;

import java.util.HashMap;

public class AccountRequest extends BaseRequest {

    @SerializedName("accountParam")
    private AccountParam accountParam;
    private String endDate;
    private String orderBy;
    /**
     * pageIndex and userId are boxed, so they stay null until their setters run, and neither has a
     * getter.
     */
    private Integer pageIndex;
    private String searchQuery;
    private String sortBy;
    private String startDate;
    private Integer userId;

    public AccountParam getAccountParam() {
        return accountParam;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public String getSortBy() {
        return sortBy;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setAccountParam(AccountParam accountParam) {
        this.accountParam = accountParam;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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

    public void setStartDate(String accountStartDate) {
        startDate = accountStartDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Its fields have no Gson annotations, so their Java names accountId and values are used as
     * keys; a constructor that omits one of them leaves it null.
     */
    public static class AccountParam {
        private String accountId;
        private HashMap<String, Object> values;

        public AccountParam(String accountId) {
            this.accountId = accountId;
        }

        public AccountParam(String accountId, HashMap<String, Object> values) {
            this.accountId = accountId;
            this.values = values;
        }

        public AccountParam(HashMap<String, Object> values) {
            this.values = values;
        }

        /**
         * Returns the map itself, not a copy, so changes made through it show up in the request.
         */
        public HashMap<String, Object> getValues() {
            return this.values;
        }

        public void setValues(HashMap<String, Object> values) {
            this.values = values;
        }
    }
}
