package com.beldalix.salezshark.features.shared.models;

import com.google.gson.a.c_2;

/**
 * Model for the count of a master data value
 */
public class CountModel {

    @c_2("count")
    private int count;

    /**
     * id and valueId are separate numbers, and both are 0 when not assigned.
     */
    @c_2("crmFieldID")
    private int id;

    @c_2("masterDataValue")
    private String value;

    @c_2("masterDataValueId")
    private int valueId;

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public int getValueId() {
        return valueId;
    }
}
