/*
 * Holds one count tied to a master data value, mapped from the JSON keys named in each annotation.
 */
package com.beldalix.salezshark.features.shared.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model for the count of a master data value
 */
public class CountModel {

    /**
     * Stays 0 when the key is missing.
     */
    @SerializedName("count")
    private int count;

    /**
     * The key crmFieldID feeds getId, kept separate from masterDataValueId in valueId.
     */
    @SerializedName("crmFieldID")
    private int id;

    @SerializedName("masterDataValue")
    private String value;

    @SerializedName("masterDataValueId")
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
