package com.beldalix.salezshark.features.dashboard.model;

/**
 * One choice of a dashboard filter list (a time range, team or user), stored as JSON with the
 * saved filters: key is the label, value the id sent to the server, isChecked the user's pick.
 */
public class DashboardFilterValueListModel {

    private String key;

    private int value;

    private boolean isChecked;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
