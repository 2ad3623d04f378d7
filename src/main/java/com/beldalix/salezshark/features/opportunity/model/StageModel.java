package com.beldalix.salezshark.features.opportunity.model;

/**
 * One stage of an opportunity's stage list ("opportunityStageList"): its id, label, place in the
 * sales pipeline and the win probability (percent) that choosing it sets.
 */
public class StageModel {

    private int id;

    private String value;

    private int sortOrder;

    private int probability;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getProbability() {
        return probability;
    }
}
