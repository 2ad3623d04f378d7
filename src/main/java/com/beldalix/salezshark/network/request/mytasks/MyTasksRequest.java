package com.beldalix.salezshark.network.request.mytasks;

import com.beldalix.salezshark.network.BaseRequest;

import java.util.ArrayList;

/**
 * Only moduleTypes and searchQuery have getters. The other fields are written through setters
 * only.
 */
public class MyTasksRequest extends BaseRequest {

    public ArrayList<String> getModuleTypes() {
        return moduleTypes;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    /**
     * Status keys of the tasks to select.
     */
    private ArrayList<Integer> actsStatus;

    /**
     * User ids the tasks are assigned to.
     */
    private ArrayList<Integer> assignsTo;

    /**
     * The currently active date filter.
     */
    private String dateFilter;

    /**
     * Module names which are needed currently.
     */
    private ArrayList<String> moduleTypes;

    /**
     * The present page no.
     */
    private int pageNumber;

    /**
     * Search string.
     */
    private String searchQuery;

    /**
     * Subject IDs which are needed currently.
     */
    private ArrayList<Integer> selectedSubjectIds;

    /**
     * Time zone
     */
    private String userTimeZone;


    public void setActsStatus(ArrayList<Integer> actsStatus) {
        this.actsStatus = actsStatus;
    }

    public void setAssignsTo(ArrayList<Integer> assignsTo) {
        this.assignsTo = assignsTo;
    }

    public void setDateFilter(String dateFilter) {
        this.dateFilter = dateFilter;
    }

    /**
     * Stores the caller's list itself, and the same holds for the other list setters.
     */
    public void setModuleTypes(ArrayList<String> moduleTypes) {
        this.moduleTypes = moduleTypes;
    }

    /**
     * pageNumber is a primitive, so an unset page reads as 0. The list and string fields stay null
     * until set.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setSelectedSubjectIds(ArrayList<Integer> selectedSubjectIds) {
        this.selectedSubjectIds = selectedSubjectIds;
    }

    public void setUserTimeZone(String userTimeZone) {
        this.userTimeZone = userTimeZone;
    }
}
