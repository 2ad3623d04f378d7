/*
 * Filter reply whose data object is read as a map. Every key of that object becomes a map key, and
 * each value must be an array of ValueModel items.
 */
package com.beldalix.salezshark.network.response.shared.filter;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;
import java.util.Map;

public class FetchFilterResponse extends BaseResponse {
    @SerializedName("data")
    private Map<String, ArrayList<ValueModel>> data;

    public Map<String, ArrayList<ValueModel>> getData() {
        return data;
    }
}
