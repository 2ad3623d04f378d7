package com.beldalix.salezshark.features.authentication.model;

import com.beldalix.salezshark.features.shared.models.ValueModel;

import java.util.ArrayList;

/**
 * Answer of prepCreateFreeTrial: the sign-up form's fields (name, email, company, phone and
 * password, by formFieldName), whose crmFieldIDs key the values sent to createFreeTrial.
 */
public class FreeTrialData {

    private ArrayList<ValueModel> formFields;

    public ArrayList<ValueModel> getFormFields() {
        return formFields;
    }
}
