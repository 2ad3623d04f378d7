/*
 * Declares three parameterless Retrofit GET calls for reference data, each on a relative path
 * resolved against the Retrofit base URL. fetchStates sends no country, so the client applies no
 * filter to the states it requests.
 */
package com.beldalix.salezshark.network.retrofit;

import com.beldalix.salezshark.network.response.shared.master.FetchCountryResponse;
import com.beldalix.salezshark.network.response.shared.master.FetchMasterDataResponse;
import com.beldalix.salezshark.network.response.shared.master.FetchStateResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MasterWebServices {

    String FETCH_MASTER_DATA = "crmMobileApi/V3/getMasterData";
    String FETCH_COUNTRIES = "crmMobileApi/V3/getAllCountries";
    String FETCH_STATES = "crmMobileApi/V3/getAllStates";

    @GET(FETCH_MASTER_DATA)
    Call<FetchMasterDataResponse> fetchMasterData();

    @GET(FETCH_COUNTRIES)
    Call<FetchCountryResponse> fetchCountries();

    @GET(FETCH_STATES)
    Call<FetchStateResponse> fetchStates();
}
