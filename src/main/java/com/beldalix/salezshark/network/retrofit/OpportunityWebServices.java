/*
 * Declares the opportunity endpoints as a Retrofit interface, which Retrofit.create turns into a
 * working client. Every method is an HTTP POST whose request object is serialized as the body by
 * the converter the Retrofit instance was built with. Nothing is sent when a method is called: it
 * only returns a Call, which the caller must run with execute or enqueue, and each Call runs once
 * unless cloned.
 */
package com.beldalix.salezshark.network.retrofit;

import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.request.opportunity.OpportunityDetailRequest;
import com.beldalix.salezshark.network.request.opportunity.OpportunityFormRequest;
import com.beldalix.salezshark.network.request.opportunity.OpportunityRequest;
import com.beldalix.salezshark.network.response.opportunity.DeleteOpportunityResponse;
import com.beldalix.salezshark.network.response.opportunity.MoreOpportunityResponse;
import com.beldalix.salezshark.network.response.opportunity.OpportunityCompetitorResponse;
import com.beldalix.salezshark.network.response.opportunity.OpportunityDetailResponse;
import com.beldalix.salezshark.network.response.opportunity.OpportunityResponse;
import com.beldalix.salezshark.network.response.opportunity.SaveUpdateOpportunityResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface OpportunityWebServices {

    /**
     * Paths have no leading slash, so Retrofit appends them to the whole base URL path instead of
     * the host root; a base ending in /api/ gives
     * /api/salezSharkMobileApi/V3/getOpportunityListing.
     */
    String GET_OPPORTUNITIES = "salezSharkMobileApi/V3/getOpportunityListing";
    String GET_DETAILS_PREVIEW = "salezSharkMobileApi/V3/getDetailsPreview";
    /**
     * CREATE_OPPORTUNITY, SAVE_OPPORTUNITY and EDIT_OPPORTUNITY are bound to no annotation here,
     * so through this interface they are reached only as the url argument of saveOrUpdate or
     * fetchForm, where a relative value resolves against the base URL and an absolute one replaces
     * it.
     */
    String CREATE_OPPORTUNITY = "salezSharkMobileApi/V3/prepCreateOpportunity";
    String SAVE_OPPORTUNITY = "salezSharkMobileApi/V3/saveOpportunity";
    String UPDATE_OPPORTUNITY = "salezSharkMobileApi/V3/updateOpportunity";
    String GET_MORE_OPPORTUNITY_DETAILS = "salezSharkMobileApi/V3/getMoreOpportunityForDetails";
    String GET_COMPETITOR_LIST = "salezSharkMobileApi/V3/getCompetitorList";
    String DELETE_OPPORTUNITY = "salezSharkMobileApi/V3/deleteOpportunity";
    String OPPORTUNITY_DETAILS = "salezSharkMobileApi/V3/getOpportunityDetailsById";
    String EDIT_OPPORTUNITY = "salezSharkMobileApi/V3/editOpportunity";

    /**
     * Posts to the details-by-id path and parses the reply as a FetchFilterResponse, the same type
     * fetchForm returns.
     */
    @POST(OPPORTUNITY_DETAILS)
    Call<FetchFilterResponse> fetchViewForm(@Body OpportunityFormRequest request);

    /**
     * OpportunityRequest is also the body for the competitor, more-details, delete and update
     * calls, so a change to that class reaches all five endpoints.
     */
    @POST(GET_OPPORTUNITIES)
    Call<OpportunityResponse> fetchOpportunities(@Body OpportunityRequest cursorRequest);

    @POST(GET_DETAILS_PREVIEW)
    Call<OpportunityDetailResponse> opportunityDetails(@Body OpportunityDetailRequest opportunityDetailRequest);

    // The endpoint is chosen by the caller
    @POST
    Call<SaveUpdateOpportunityResponse> saveOrUpdate(@Url String url, @Body OpportunityFormRequest request);

    // The endpoint is chosen by the caller
    @POST
    Call<FetchFilterResponse> fetchForm(@Url String url, @Body OpportunityFormRequest request);

    @POST(GET_COMPETITOR_LIST)
    Call<OpportunityCompetitorResponse> fetchCompetitorList(@Body OpportunityRequest opportunityRequest);

    @POST(GET_MORE_OPPORTUNITY_DETAILS)
    Call<MoreOpportunityResponse> getMoreOpportunity(@Body OpportunityRequest opportunityRequest);

    @POST(DELETE_OPPORTUNITY)
    Call<DeleteOpportunityResponse> deleteOpportunity(@Body OpportunityRequest opportunityRequest);

    /**
     * Parses only into the shared BaseResponse, while delete and saveOrUpdate have their own
     * response types.
     */
    @POST(UPDATE_OPPORTUNITY)
    Call<BaseResponse> updateOpportunity(@Body OpportunityRequest opportunityRequest);


}
