/*
 * Carries contact parameters on top of BaseRequest: paging, search, sort and order, a date range,
 * module id, type and fields, a list of value maps, and a ContactParams holding a contact id, a
 * values map, or both. Callers fill only the fields a given call needs, and every object-typed
 * field stays null until its setter runs. Only contactParam, startDate and endDate have getters.
 */
package com.beldalix.salezshark.network.request.contact;

import com.beldalix.salezshark.network.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactRequest extends BaseRequest {

    public ContactParams getContactParam() {
        return contactParam;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Three constructors cover an id alone, an id with a values map, or a values map alone; in the
     * last case contactID stays null because it is a boxed Long.
     */
    public static class ContactParams {

        private Long contactID;

        private HashMap<String, Object> values;

        public ContactParams(long contactID) {
            this.contactID = contactID;
        }

        public ContactParams(long contactID, HashMap<String, Object> values) {
            this.contactID = contactID;
            this.values = values;
        }

        public ContactParams(HashMap<String, Object> values) {
            this.values = values;
        }
    }

    public void setContactParam(ContactParams contactParam) {
        this.contactParam = contactParam;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setModuleFields(HashMap<String, String> moduleFields) {
        this.moduleFields = moduleFields;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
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

    public void setValuesList(ArrayList<HashMap<String, String>> valuesList) {
        this.valuesList = valuesList;
    }

    private ContactParams contactParam;

    private String endDate;

    private String startDate;

    private HashMap<String, String> moduleFields;

    private Long moduleId;

    private String moduleType;

    private String orderBy;

    /**
     * setPageIndex and setUserId take an int and box it into these Integer fields, and setModuleId
     * boxes a long into moduleId, so all three stay null rather than 0 when never set.
     */
    private Integer pageIndex;

    private String searchQuery;

    private String sortBy;

    private Integer userId;

    private ArrayList<HashMap<String, String>> valuesList;
}
