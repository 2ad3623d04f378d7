/*
 * State payload: a total count and a list of StateModel read from the key stateList, alongside the
 * BaseResponse fields.
 */
package com.beldalix.salezshark.network.response.shared.master;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.database.model.StateModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class FetchStateData extends BaseResponse {
    /**
     * Zero when the key is missing.
     */
    private int total;
    @SerializedName("stateList")
    private ArrayList<StateModel> states;

    public ArrayList<StateModel> getStates() {
        return states;
    }

    public int getTotal() {
        return total;
    }
}
