/*
 * Splits form fields into two ValueModel lists, keyed in the JSON by the section titles
 * "Opportunity Details" and "Additional Information".
 */
package com.beldalix.salezshark.network.response.opportunity;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.ValueModel;

import java.util.ArrayList;

public class OpportunityFormData {

    @SerializedName("Opportunity Details")
    private ArrayList<ValueModel> detail;

    @SerializedName("Additional Information")
    private ArrayList<ValueModel> additionalInfo;

    public ArrayList<ValueModel> getAdditionalInfo() {
        return additionalInfo;
    }

    public ArrayList<ValueModel> getDetail() {
        return detail;
    }
}
