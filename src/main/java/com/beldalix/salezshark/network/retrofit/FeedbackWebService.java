/*
 * Declares two Retrofit POST calls that send a FeedbackRequest as the serialized body to relative
 * rating paths, resolved against the Retrofit base URL, and read the reply as BaseResponse.
 */
package com.beldalix.salezshark.network.retrofit;

import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.request.shared.FeedbackRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FeedbackWebService {

    String GET_USER_RATING = "crmMobileApi/V3/getUserRating";
    String ADD_USER_RATING = "crmMobileApi/V3/addUserRating";

    @POST(GET_USER_RATING)
    Call<BaseResponse> getUserRating(@Body FeedbackRequest request);

    @POST(ADD_USER_RATING)
    Call<BaseResponse> addUserRating(@Body FeedbackRequest request);
}
