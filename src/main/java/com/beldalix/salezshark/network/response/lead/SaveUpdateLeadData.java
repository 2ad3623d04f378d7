/*
 * Holds the outcome of saving or updating a lead: the validation errors and the lead id.
 */
package com.beldalix.salezshark.network.response.lead;

import com.beldalix.salezshark.features.shared.models.ValidationErrorModel;

import java.util.ArrayList;

public class SaveUpdateLeadData {

    private ArrayList<ValidationErrorModel> errors;

    private Long id;

    public ArrayList<ValidationErrorModel> getErrors() {
        return errors;
    }

    /**
     * Returns the id field under a different name; being a Long, it can be null.
     */
    public Long getLeadId() {
        return id;
    }
}
