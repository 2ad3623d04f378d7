package com.beldalix.salezshark.database.model;

import com.google.gson.annotations.SerializedName;

/**
 * One state of the getAllStates list, and one row of StateTable. countryId ties it to its
 * CountryModel; the JSON keys are the table's column names.
 */
public class StateModel {

    @SerializedName("stateId")
    private int id;

    @SerializedName("countryId")
    private int countryId;

    @SerializedName("stateName")
    private String name;

    @SerializedName("stateNameAlias")
    private String alias;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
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
