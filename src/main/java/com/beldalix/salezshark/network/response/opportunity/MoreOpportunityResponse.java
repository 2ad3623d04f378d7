/*
 * Carries a list of opportunity wrapper models as the data of a BaseResponse.
 */
package com.beldalix.salezshark.network.response.opportunity;

import com.beldalix.salezshark.features.opportunity.model.WrapperOpportunityModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class MoreOpportunityResponse extends BaseResponse {
    public ArrayList<WrapperOpportunityModel> getData() {
        return data;
    }

    /**
     * Public as well as reachable through getData(), so callers can replace or change the list
     * directly.
     */
    public ArrayList<WrapperOpportunityModel> data;
}
