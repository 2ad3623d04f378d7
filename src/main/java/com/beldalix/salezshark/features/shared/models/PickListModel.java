/*
 * One pick-list option, holding an id, a display value, a sort order, two extra strings and a
 * probability. It also carries checked and custom flags that the JSON mapping does not fill. Every
 * field has a setter, so an option can be built by hand or parsed from JSON.
 */
package com.beldalix.salezshark.features.shared.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for pick list values
 */
public class PickListModel {
    private boolean isChecked;
    /**
     * The JSON key pickListValId maps to id.
     */
    @SerializedName("pickListValId")
    private int id;
    /**
     * The key pickListVal holds the display text that toString returns.
     */
    @SerializedName("pickListVal")
    private String value;
    /**
     * The key pickListValSortOrder maps here; this class does no sorting by it.
     */
    @SerializedName("pickListValSortOrder")
    private int sortOrder;
    private String valueOne, valueTwo;
    private int probability;
    private boolean isCustom;
    /**
     * Leaves every field at its default: value null, id, sort order and probability 0, and both
     * flags false.
     */
    public PickListModel() {
        super();
    }

    /**
     * Builds an option with only its display text; id stays 0 until setId is called.
     */
    public PickListModel(String name) {
        this.value = name;
    }

    public int getId() {
        return id;
    }

    public int getProbability() {
        return probability;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getValue() {
        return value;
    }

    public String getValueOne() {
        return valueOne;
    }

    public String getValueTwo() {
        return valueTwo;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProbability(int probability) {
        this.probability = probability;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueOne(String valueOne) {
        this.valueOne = valueOne;
    }

    public void setValueTwo(String valueTwo) {
        this.valueTwo = valueTwo;
    }

    /**
     * Returns the raw value, so string conversion such as Android's ArrayAdapter shows the
     * option's text. It returns null when value is unset.
     */
    @Override
    public String toString() {
        return value;
    }
}
