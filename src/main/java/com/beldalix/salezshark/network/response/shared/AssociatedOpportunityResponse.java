/*
 * Reply envelope for associated opportunities. The data key holds a JSON array, which is read
 * straight into a list of WrapperOpportunityModel with no wrapper object in between.
 */
package com.beldalix.salezshark.network.response.shared;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.opportunity.model.WrapperOpportunityModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class AssociatedOpportunityResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<WrapperOpportunityModel> data;

    public ArrayList<WrapperOpportunityModel> getData() {
        return data;
    }
}
