/*
 * Declares the activity endpoints as Retrofit POST calls: listing by single date or by date range,
 * preview lists, detail, delete and add. Each method pairs its own request and response type and
 * returns a Call that the caller must execute or enqueue.
 */
package com.beldalix.salezshark.network.retrofit;

import com.beldalix.salezshark.network.request.activity.ActivitiesByDateRequest;
import com.beldalix.salezshark.network.request.activity.ActivitiesDateRangeRequest;
import com.beldalix.salezshark.network.request.activity.ActivityDetailRequest;
import com.beldalix.salezshark.network.request.activity.AddUpdateActivityRequest;
import com.beldalix.salezshark.network.request.activity.DeleteActivityRequest;
import com.beldalix.salezshark.network.request.activity.PreviewActivitiesRequest;
import com.beldalix.salezshark.network.response.activity.ActivitiesByDateResponse;
import com.beldalix.salezshark.network.response.activity.ActivitiesDateRangeResponse;
import com.beldalix.salezshark.network.response.activity.ActivityDetailResponse;
import com.beldalix.salezshark.network.response.activity.AddActivityResponse;
import com.beldalix.salezshark.network.response.activity.DeleteActivityResponse;
import com.beldalix.salezshark.network.response.activity.PreviewActivitiesResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ActivityWebServices {

    /**
     * Paths are relative, so they resolve against the base URL configured on the Retrofit instance
     * that creates this interface.
     */
    String GET_ALL_ACTIVITIES_BY_DATE = "salezSharkMobileApi/V3/getAllActivitiesByDate";
    String GET_ACTIVITIES_DATE_RANGE = "salezSharkMobileApi/V3/getAllActivitiesDateRange";
    String GET_ACTIVITIES_FOR_PREVIEW = "salezSharkMobileApi/V3/getActivitiesForPreview";
    String DELETE_ACTIVITY = "salezSharkMobileApi/V3/deleteActivity";
    String GET_ACTIVITY_DETAIL = "salezSharkMobileApi/V3/getActivityByID";
    String ADD_ACTIVITY = "salezSharkMobileApi/V3/addActivity";
    String UPDATE_ACTIVITY = "salezSharkMobileApi/V3/updateActivity";

    @POST(GET_ACTIVITIES_DATE_RANGE)
    Call<ActivitiesDateRangeResponse> getActivitiesDateRange(@Body ActivitiesDateRangeRequest request);

    @POST(GET_ALL_ACTIVITIES_BY_DATE)
    Call<ActivitiesByDateResponse> getAllActivitiesByDate(@Body ActivitiesByDateRequest request);

    @POST(GET_ACTIVITIES_FOR_PREVIEW)
    Call<PreviewActivitiesResponse> getPreviewActivities(@Body PreviewActivitiesRequest request);

    /**
     * The reply is parsed as DeleteActivityResponse; a Retrofit Call runs only once, so a retry
     * needs clone().
     */
    @POST(DELETE_ACTIVITY)
    Call<DeleteActivityResponse> deleteActivity(@Body DeleteActivityRequest request);

    @POST(GET_ACTIVITY_DETAIL)
    Call<ActivityDetailResponse> getActivityDetail(@Body ActivityDetailRequest request);

    /**
     * The path is not fixed on the annotation; the caller passes it in, so whichever endpoint it
     * names receives an AddUpdateActivityRequest and its reply is parsed as AddActivityResponse.
     */
    @POST
    Call<AddActivityResponse> addActivity(@Url String url, @Body AddUpdateActivityRequest request);
}
