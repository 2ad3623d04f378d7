/*
 * Declares Retrofit POST endpoints that fetch the create forms for contacts, accounts and leads,
 * then save a lead or a contact. As elsewhere, each method only builds a Call, and nothing goes
 * out until the caller executes or enqueues it.
 */
package com.beldalix.salezshark.network.retrofit;

import com.beldalix.salezshark.network.request.phonesync.CreateLeadWithPhoneRequest;
import com.beldalix.salezshark.network.request.phonesync.CreateOrUpdateAccountRequest;
import com.beldalix.salezshark.network.request.phonesync.FormRequest;
import com.beldalix.salezshark.network.response.phonesync.CreateOrUpdateAccountResponse;
import com.beldalix.salezshark.network.response.phonesync.SavePhoneBookLeadResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PhoneContactSyncWebServices {

    String PREP_CREATE_LEAD = "salezSharkMobileApi/V3/prepCreateLead";
    String PREP_CREATE_CONTACT = "salezSharkMobileApi/V3/prepCreateContact";
    String CREATE_ACCOUNT = "salezSharkMobileApi/V3/prepCreateAccount";
    String SAVE_LEAD = "salezSharkMobileApi/V3/saveLead";
    String SAVE_CONTACT = "salezSharkMobileApi/V3/saveContact";


    /**
     * The three form fetches share FormRequest and FetchFilterResponse and differ only in path, so
     * a caller can switch record type by picking the method.
     */
    @POST(PREP_CREATE_CONTACT)
    Call<FetchFilterResponse> fetchContactForm(@Body FormRequest formRequest);

    @POST(CREATE_ACCOUNT)
    Call<FetchFilterResponse> fetchAccountForm(@Body FormRequest formRequest);

    @POST(PREP_CREATE_LEAD)
    Call<FetchFilterResponse> fetchLeadForm(@Body FormRequest formRequest);

    @POST(SAVE_LEAD)
    Call<SavePhoneBookLeadResponse> save(@Body CreateLeadWithPhoneRequest phoneRequest);

    /**
     * Posts to the saveContact path but takes and returns the account request and response types.
     */
    @POST(SAVE_CONTACT)
    Call<CreateOrUpdateAccountResponse> saveOrUpdateAccount(@Body CreateOrUpdateAccountRequest phoneRequest);
}
