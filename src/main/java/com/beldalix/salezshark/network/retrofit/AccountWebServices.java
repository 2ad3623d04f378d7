/*
 * Declares the account endpoints as Retrofit calls, each a POST with a JSON body, whose paths
 * resolve against the client's base URL. Each method returns a Call, so nothing is sent until the
 * caller executes or enqueues it.
 */
package com.beldalix.salezshark.network.retrofit;

import com.beldalix.salezshark.network.request.account.AccountDetailRequest;
import com.beldalix.salezshark.network.request.account.AccountFormRequest;
import com.beldalix.salezshark.network.request.account.AccountRequest;
import com.beldalix.salezshark.network.response.account.AccountDetailResponse;
import com.beldalix.salezshark.network.response.account.AccountResponse;
import com.beldalix.salezshark.network.response.account.DeleteAccountResponse;
import com.beldalix.salezshark.network.response.account.SaveUpdateAccountResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit contract for sending account related network requests.
 */
public interface AccountWebServices {

    String GET_ACCOUNTS = "salezSharkMobileApi/V3/getAccountListing";
    String DELETE_ACCOUNT = "salezSharkMobileApi/V3/deleteAccount";
    String CREATE_ACCOUNT = "salezSharkMobileApi/V3/prepCreateAccount";
    String EDIT_ACCOUNT = "salezSharkMobileApi/V3/editAccount";
    String SAVE_ACCOUNT = "salezSharkMobileApi/V3/saveAccount";
    String ACCOUNT_VIEW = "salezSharkMobileApi/V3/getAccountDetailsById";
    String UPDATE_ACCOUNT = "salezSharkMobileApi/V3/updateAccount";
    String ACCOUNT_DETAILS = "salezSharkMobileApi/V3/getDetailsPreview";

    @POST(GET_ACCOUNTS)
    Call<AccountResponse> fetchAccounts(@Body AccountRequest request);

    @POST(DELETE_ACCOUNT)
    Call<DeleteAccountResponse> deleteAccount(@Body AccountRequest request);

    @POST
    Call<FetchFilterResponse> fetchForm(@Url String url, @Body AccountFormRequest request);

    @POST
    Call<SaveUpdateAccountResponse> saveOrUpdate(@Url String url, @Body AccountFormRequest request);

    /**
     * Parsed into the same FetchFilterResponse as fetchForm, so the view form shares the editable
     * form's model.
     */
    @POST(ACCOUNT_VIEW)
    Call<FetchFilterResponse> fetchViewForm(@Body AccountFormRequest request);

    @POST(ACCOUNT_DETAILS)
    Call<AccountDetailResponse> getAccountDetails(@Body AccountDetailRequest request);
}
