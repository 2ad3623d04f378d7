/*
 * Carries one opportunity record's fields as Gson reads them, each wrapped in a ValueModel except
 * the integer permission. Fields without a SerializedName match JSON keys by their exact Java
 * name. Renaming any of them changes which key is read and leaves that value null. Several getters
 * use names that differ from their fields, and permission is the only field a caller can
 * overwrite.
 */
package com.beldalix.salezshark.features.opportunity.model;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.ValueModel;

public class OpportunityModel {

    private ValueModel accountId;

    private ValueModel accountName;

    /**
     * The field name is the JSON key Gson looks up, so renaming it would stop this value from
     * loading. Callers use getAmount instead.
     */
    private ValueModel ammount;

    private ValueModel closingDate;

    private ValueModel contactID;

    private ValueModel createdDate;

    private ValueModel currency;

    private ValueModel department;

    private ValueModel expectedRevenue;

    private ValueModel imageUrl;

    private ValueModel opportunityId;

    private ValueModel opportunityName;

    private ValueModel opportunityOwner;

    private ValueModel opportunitySource;

    private ValueModel owner;

    /**
     * A primitive, so a missing key leaves 0 rather than null.
     */
    private int permission;

    private ValueModel potentialStage;

    private ValueModel probability;

    /**
     * Read from the key reason_unqualified, while the getter calls it getReason.
     */
    @SerializedName("reason_unqualified")
    private ValueModel reason;

    private ValueModel reasonOther;

    private ValueModel type;

    private ValueModel website;

    public ValueModel getAccountId() {
        return accountId;
    }

    public ValueModel getAccountName() {
        return accountName;
    }

    public ValueModel getAmount() {
        return ammount;
    }

    public ValueModel getClosingDate() {
        return closingDate;
    }

    public ValueModel getContactID() {
        return contactID;
    }

    public ValueModel getCreatedDate() {
        return createdDate;
    }

    public ValueModel getCurrency() {
        return currency;
    }

    public ValueModel getDepartment() {
        return department;
    }

    public ValueModel getExpectedRevenue() {
        return expectedRevenue;
    }

    public ValueModel getImageUrl() {
        return imageUrl;
    }

    public ValueModel getOpportunityId() {
        return opportunityId;
    }

    public ValueModel getOpportunityName() {
        return opportunityName;
    }

    public ValueModel getOpportunityOwner() {
        return opportunityOwner;
    }

    public ValueModel getOwner() {
        return owner;
    }

    public int getPermission() {
        return permission;
    }

    public ValueModel getPotentialStage() {
        return potentialStage;
    }

    public ValueModel getProbability() {
        return probability;
    }

    public ValueModel getReason() {
        return reason;
    }

    public ValueModel getReasonOther() {
        return reasonOther;
    }

    /**
     * Returns opportunitySource under the shorter name getSource.
     */
    public ValueModel getSource() {
        return opportunitySource;
    }

    public ValueModel getType() {
        return type;
    }

    public ValueModel getWebsite() {
        return website;
    }

    /**
     * Replaces whatever value Gson read for permission.
     */
    public void setPermission(int permission) {
        this.permission = permission;
    }
}
