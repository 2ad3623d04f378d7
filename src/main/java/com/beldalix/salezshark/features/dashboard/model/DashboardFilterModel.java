/*
 * Gson data holder for a team flag and two maps from string keys to Integer values, with a plain
 * getter and setter for each.
 */
package com.beldalix.salezshark.features.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class DashboardFilterModel {

    /**
     * A Boolean rather than a boolean, so a missing key leaves it null, and unboxing that null in
     * a condition throws NullPointerException.
     */
    @SerializedName("isTeamAvailable")
    private Boolean isTeamAvailable;
    @SerializedName("teamMap")
    private Map<String, Integer> teamMap;
    @SerializedName("userMap")
    private Map<String, Integer> userMap;

    public Boolean getIsTeamAvailable() {
        return isTeamAvailable;
    }

    public Map<String, Integer> getTeamMap() {
        return teamMap;
    }

    public Map<String, Integer> getUserMap() {
        return userMap;
    }

    public void setIsTeamAvailable(Boolean isTeamAvailable) {
        this.isTeamAvailable = isTeamAvailable;
    }

    public void setTeamMap(Map<String, Integer> teamMap) {
        this.teamMap = teamMap;
    }

    public void setUserMap(Map<String, Integer> userMap) {
        this.userMap = userMap;
    }
}
