/*
 * Declares the sign-in, session, trial sign-up, password and email checks as Retrofit POST calls.
 * Most paths are relative to the client's base URL; one is absolute, so that call goes to a
 * separate host. Several calls reuse request or response types, so a change to one of those types
 * affects every call that shares it.
 */
package com.beldalix.salezshark.network.retrofit;

import com.beldalix.salezshark.features.authentication.model.AppVersionRequest;
import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.request.auth.ActivateTrialRequest;
import com.beldalix.salezshark.network.request.auth.ForgotPasswordRequest;
import com.beldalix.salezshark.network.request.auth.FreeTrialRequest;
import com.beldalix.salezshark.network.request.auth.GenerateClientLead;
import com.beldalix.salezshark.network.request.auth.LoginRequest;
import com.beldalix.salezshark.network.request.auth.LogoutRequest;
import com.beldalix.salezshark.network.request.auth.RefreshTokenRequest;
import com.beldalix.salezshark.network.request.auth.VerifyEmailRequest;
import com.beldalix.salezshark.network.response.account.AppVersionResponse;
import com.beldalix.salezshark.network.response.auth.ActivateTrialResponse;
import com.beldalix.salezshark.network.response.auth.FreeTrialResponse;
import com.beldalix.salezshark.network.response.auth.LoginResponse;
import com.beldalix.salezshark.network.response.auth.LogoutResponse;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.auth.TrialResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit contract for sending auth related network requests.
 */
public interface AuthWebServices {

    String AUTHENTICATION_URL = "salezSharkMobileApi/V3/authenticateUser";
    String LOGOUT = "salezSharkMobileApi/V3/logout";
    String REFRESH_TOKEN = "salezSharkMobileApi/V3/refreshToken";
    String CHECK_APPLICATION_VERSION = "salezSharkMobileApi/V3/checkApplicationVersion";
    String CREATE_FREE_TRIAL = "salezSharkMobileApi/V3/createFreeTrial";
    String PREP_CREATE_FREE_TRIAL = "salezSharkMobileApi/V3/prepCreateFreeTrial";
    String ACTIVATE_TRIAL_ACCOUNT = "salezSharkMobileApi/V3/activateTrialAccount";
    String RESEND_MAIL_TRIAL_ACCOUNT = "salezSharkMobileApi/V3/resendMailForTrialAccount";
    String FORGET_PASSWORD = "salezSharkMobileApi/V3/forgetPassword";
    String GENERATE_CLIENTS_LEAD = "https://app.crm-vendor.example/webToLeadAPI/webtolead/createLead";
    String VERIFY_EMAIL = "salezSharkMobileApi/V3/verifyEmailIdForSubscriber";

    /**
     * Each Call is single-use; execute or enqueue it once, or clone it to send again.
     */
    @POST(AUTHENTICATION_URL)
    Call<LoginResponse> userAuthenticate(@Body LoginRequest loginRequest);

    @POST(LOGOUT)
    Call<LogoutResponse> logout(@Body LogoutRequest request);

    @POST(REFRESH_TOKEN)
    Call<RefreshTokenResponse> refreshToken(@Body RefreshTokenRequest request);

    @POST(CHECK_APPLICATION_VERSION)
    Call<AppVersionResponse> checkApplicationVersion(@Body AppVersionRequest request);

    /**
     * The prep and create trial calls send the same FreeTrialRequest but parse different
     * responses.
     */
    @POST(PREP_CREATE_FREE_TRIAL)
    Call<FreeTrialResponse> prepCreateFreeTrial(@Body FreeTrialRequest freeTrialRequest);

    @POST(CREATE_FREE_TRIAL)
    Call<TrialResponse> createFreeTrial(@Body FreeTrialRequest freeTrialRequest);

    /**
     * Activation, resending the trial mail and forgot password all parse ActivateTrialResponse;
     * resending also reuses ActivateTrialRequest.
     */
    @POST(ACTIVATE_TRIAL_ACCOUNT)
    Call<ActivateTrialResponse> activateTrialAccount(@Body ActivateTrialRequest activateTrialRequest);

    @POST(RESEND_MAIL_TRIAL_ACCOUNT)
    Call<ActivateTrialResponse> resendMailTrialAccount(@Body ActivateTrialRequest request);

    /**
     * Typed as BaseResponse, so only the fields BaseResponse declares are kept from the reply.
     */
    @POST(GENERATE_CLIENTS_LEAD)
    Call<BaseResponse> generateClientsLead(@Body GenerateClientLead generateClientLead);

    /**
     * Like generateClientsLead, the result is just a BaseResponse, so the caller reads the outcome
     * from its base fields alone.
     */
    @POST(VERIFY_EMAIL)
    Call<BaseResponse> verifyEmailExist(@Body VerifyEmailRequest verifyEmailRequest);

    @POST(FORGET_PASSWORD)
    Call<ActivateTrialResponse> forgetPassword(@Body ForgotPasswordRequest forgotPasswordRequest);

}
