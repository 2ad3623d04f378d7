package com.beldalix.salezshark.database.model;

import com.google.gson.annotations.SerializedName;

/**
 * One country of the getAllCountries list, and one row of CountryTable. The JSON keys are the
 * table's column names.
 */
public class CountryModel {

    @SerializedName("countryId")
    private int id;

    @SerializedName("countryName")
    private String name;

    @SerializedName("countryNameAlias")
    private String alias;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
