/*
 * Reply envelope for autocomplete results. The data array is read into a list of
 * AutoCompleteModel, which is null if the reply has no data key.
 */
package com.beldalix.salezshark.network.response.shared;

import com.beldalix.salezshark.features.shared.models.AutoCompleteModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class AutoCompleteResponse extends BaseResponse {
    private ArrayList<AutoCompleteModel> data;

    public ArrayList<AutoCompleteModel> getData() {
        return data;
    }
}
