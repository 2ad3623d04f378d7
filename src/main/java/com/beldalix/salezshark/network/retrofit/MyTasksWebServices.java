/*
 * Declares Retrofit POST calls for the task listing and its module, filter and account-name search
 * support. All of them go to the absolute APP_BASE_URL prefix, so they bypass the Retrofit base
 * URL.
 */
package com.beldalix.salezshark.network.retrofit;

import com.beldalix.salezshark.network.request.activity.SearchAccountNameRequest;
import com.beldalix.salezshark.network.request.mytasks.MyTasksRequest;
import com.beldalix.salezshark.network.response.activity.ActivityRelatedWithResponse;
import com.beldalix.salezshark.network.response.mytasks.MyTasksFilterResponse;
import com.beldalix.salezshark.network.response.mytasks.MyTasksResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import java.util.HashMap;

public interface MyTasksWebServices {
    /**
     * The trailing slash keeps each appended path, such as prepSearch/filter, in its own segments
     * after the version.
     */
    String APP_BASE_URL = "https://app.crm-service.example/crmActivityTask/V1/";
    String GET_MODULES = APP_BASE_URL + "modules";
    String SEARCH_ACCOUNT_NAME = APP_BASE_URL + "search";
    String GET_PREP_SEARCH_FILTER = APP_BASE_URL + "prepSearch/filter";
    String GET_MY_TASKS_LISTING = APP_BASE_URL + "getActTaskListing";


    /**
     * Takes a raw HashMap body, so the keys sent are whatever the caller puts in and the converter
     * serializes the map as is. It shares ActivityRelatedWithResponse with getSearchResult.
     */
    @POST(GET_MODULES)
    Call<ActivityRelatedWithResponse> getModules(@Body HashMap params);

    @POST(GET_MY_TASKS_LISTING)
    Call<MyTasksResponse> getMyTasksListing(@Body MyTasksRequest myTasksRequest);

    @POST(GET_PREP_SEARCH_FILTER)
    Call<MyTasksFilterResponse> getMyTasksPrepSearchFilter(@Body HashMap params);

    @POST(SEARCH_ACCOUNT_NAME)
    Call<ActivityRelatedWithResponse> getSearchResult(@Body SearchAccountNameRequest searchAccountNameRequest);

}
