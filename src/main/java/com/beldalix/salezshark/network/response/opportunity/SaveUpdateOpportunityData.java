/*
 * Holds the result of a save or update: a boxed Long id, which is null when absent, and a list of
 * validation error models.
 */
package com.beldalix.salezshark.network.response.opportunity;

import com.beldalix.salezshark.features.shared.models.ValidationErrorModel;

import java.util.ArrayList;

public class SaveUpdateOpportunityData {
    private Long id;
    private ArrayList<ValidationErrorModel> errors;

    public ArrayList<ValidationErrorModel> getErrors() {
        return errors;
    }

    public Long getId() {
        return id;
    }
}
