/*
 * Holds start and end dates as strings. With no setters or constructor, both stay null unless
 * filled through reflection.
 */
package com.beldalix.salezshark.features.shared.models;

/**
 * Model for Range Filter
 */
public class RangeModel {
    private String startDate;
    private String endDate;

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }
}
