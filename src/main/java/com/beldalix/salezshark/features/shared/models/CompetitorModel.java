/*
 * Read-only set of competitor fields, each a ValueModel. With no setters or constructor, values
 * can only arrive through reflection, and with no annotations, any such mapping uses the field
 * names as keys.
 */
package com.beldalix.salezshark.features.shared.models;

/**
 * Model for competitor
 */
public class CompetitorModel {
    /**
     * A field absent from the input stays null.
     */
    private ValueModel competitorId;
    private ValueModel createdDate;
    private ValueModel competitorName;
    private ValueModel ownerName;
    private ValueModel owner;
    private ValueModel strength;
    private ValueModel weakness;

    public ValueModel getCompetitorId() {
        return competitorId;
    }

    public ValueModel getCompetitorName() {
        return competitorName;
    }

    public ValueModel getCreatedDate() {
        return createdDate;
    }

    public ValueModel getOwner() {
        return owner;
    }

    public ValueModel getOwnerName() {
        return ownerName;
    }

    public ValueModel getStrength() {
        return strength;
    }

    public ValueModel getWeakness() {
        return weakness;
    }
}
