/*
 * Holds a list of competitor wrapper models together with totalCompetitorCount, which is itself a
 * list of key-value models rather than a number. Both getters return the stored lists themselves,
 * and both are null when not filled.
 */
package com.beldalix.salezshark.network.response.opportunity;

import com.beldalix.salezshark.features.opportunity.model.WrapperCompetitorModel;
import com.beldalix.salezshark.features.shared.models.KeyValueModel;

import java.util.ArrayList;

public class CompetitorData {

    private ArrayList<WrapperCompetitorModel> competitorList;
    private ArrayList<KeyValueModel> totalCompetitorCount;

    public ArrayList<WrapperCompetitorModel> getCompetitorList() {
        return competitorList;
    }

    public ArrayList<KeyValueModel> getTotalCompetitorCount() {
        return totalCompetitorCount;
    }
}
