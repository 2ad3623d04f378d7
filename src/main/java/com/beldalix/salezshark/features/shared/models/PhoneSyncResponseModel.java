/*
 * Read-only result of a phone sync lookup, filled from JSON.
 */
package com.beldalix.salezshark.features.shared.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

/**
 * Model for PhoneSyncResponse
 */
public class PhoneSyncResponseModel {
    private String uniqueId;
    /**
     * The key moduleInfoList is kept as a raw JsonElement, so callers must check its shape (array,
     * object or JSON null) before use.
     */
    @SerializedName("moduleInfoList")
    private JsonElement modules ;
    /**
     * false when the key is missing.
     */
    private boolean present;
    private String moduleType;

    public String getModuleType() {
        return moduleType;
    }

    public JsonElement getModules() {
        return modules;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isPresent() {
        return present;
    }
}
