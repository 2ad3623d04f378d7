package com.beldalix.salezshark.features.shared.models;

import com.google.gson.a.c_2;
import com.google.gson.r;

/**
 * Model for PhoneSyncResponse
 */
public class PhoneSyncResponseModel {
    private String uniqueId;
    @c_2("moduleInfoList")
    private r modules ;
    /**
     * Starts false. uniqueId, moduleType and modules have no setters and stay null until assigned.
     */
    private boolean present;
    private String moduleType;

    public String getModuleType() {
        return moduleType;
    }

    public r getModules() {
        return modules;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isPresent() {
        return present;
    }
}
