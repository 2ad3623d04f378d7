/*
 * Country payload: a total count and a list of CountryModel read from the key countryList. It also
 * carries the BaseResponse fields.
 */
package com.beldalix.salezshark.network.response.shared.master;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.database.model.CountryModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class FetchCountryData extends BaseResponse {
    /**
     * Zero when the key is missing.
     */
    private int total;
    @SerializedName("countryList")
    private ArrayList<CountryModel> countries;

    public ArrayList<CountryModel> getCountries() {
        return countries;
    }

    public int getTotal() {
        return total;
    }
}
