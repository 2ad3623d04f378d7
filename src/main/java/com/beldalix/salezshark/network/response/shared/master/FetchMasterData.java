/*
 * Master-data payload: a total count and a list of MasterDataModel read from the key masterList.
 */
package com.beldalix.salezshark.network.response.shared.master;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.database.model.MasterDataModel;

import java.util.ArrayList;

public class FetchMasterData {
    /**
     * A plain int, so it is zero when the key is missing.
     */
    private int total;
    @SerializedName("masterList")
    private ArrayList<MasterDataModel> masterDatas;

    public ArrayList<MasterDataModel> getMasterDatas() {
        return masterDatas;
    }

    public int getTotal() {
        return total;
    }
}
