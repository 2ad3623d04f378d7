/*
 * Pairs a competitor record, read from the key crmFieldVOMap, with its sharing permission, which
 * here is a String and stays null when absent.
 */
package com.beldalix.salezshark.features.opportunity.model;

import com.beldalix.salezshark.features.shared.models.CompetitorModel;

public class WrapperCompetitorModel {

    private CompetitorModel crmFieldVOMap;

    private String sharingPermission;

    public CompetitorModel getCrmFieldVOMap() {
        return crmFieldVOMap;
    }

    public String getSharingPermission() {
        return sharingPermission;
    }
}
