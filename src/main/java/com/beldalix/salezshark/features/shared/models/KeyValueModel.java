/*
 * Pairs a key and value with selection and sort-direction flags. key and value have neither
 * setters nor a constructor, so they stay null unless filled through reflection.
 */
package com.beldalix.salezshark.features.shared.models;

public class KeyValueModel {

    private String key;
    private String value;
    private boolean isSelected;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean isAsc;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isAsc() {
        return isAsc;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAsc(boolean asc) {
        isAsc = asc;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
