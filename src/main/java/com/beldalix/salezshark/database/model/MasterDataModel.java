package com.beldalix.salezshark.database.model;

import com.google.gson.annotations.SerializedName;

/**
 * One pick-list entry of getMasterData, and one row of MasterTable. type is the formFieldName of
 * the form fields that list it (leadSource, leadStatus, industry, ...); the JSON keys are the
 * table's column names.
 */
public class MasterDataModel {

    @SerializedName("masterDataId")
    private int id;

    @SerializedName("masterDataParentId")
    private int parentId;

    @SerializedName("masterDataValue")
    private String value;

    @SerializedName("masterDataType")
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
