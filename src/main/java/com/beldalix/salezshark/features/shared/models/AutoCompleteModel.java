package com.beldalix.salezshark.features.shared.models;

/**
 * One suggestion of an auto-complete search (products, accounts). isChecked is client state:
 * it marks the suggestion the user has picked.
 */
public class AutoCompleteModel {
    private int id;
    private String value;
    private boolean isChecked;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
