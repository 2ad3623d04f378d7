/*
 * Maps one entry in which Gson fills opportunity from crmFieldVOMap and permission from
 * sharingPermission. permission stays 0 when that key is missing.
 */
package com.beldalix.salezshark.features.opportunity.model;

import com.google.gson.annotations.SerializedName;

public class WrapperOpportunityModel {

    @SerializedName("crmFieldVOMap")
    private OpportunityModel opportunity;

    @SerializedName("sharingPermission")
    private int permission;

    public OpportunityModel getOpportunity() {
        return opportunity;
    }

    public int getPermission() {
        return permission;
    }
}
