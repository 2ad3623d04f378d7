/*
 * Unwraps a payload whose lead fields sit under crmFieldVOMap and whose sharingPermission is a
 * plain integer that defaults to 0.
 */
package com.beldalix.salezshark.features.lead.model;

import com.google.gson.annotations.SerializedName;

public class WrapperLeadModel {
    public LeadModel getLeadModel() {
        return leadModel;
    }

    public int getPermission() {
        return permission;
    }

    @SerializedName("crmFieldVOMap")
    private LeadModel leadModel;
    @SerializedName("sharingPermission")
    private int permission;

}
