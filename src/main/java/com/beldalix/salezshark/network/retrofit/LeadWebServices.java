/*
 * Declares the Retrofit POST calls for lead records, each sending a LeadRequest body and returning
 * a typed response. Fixed paths are relative and resolve against the Retrofit instance's base URL.
 * fetchForm and saveOrUpdate instead take their path at call time through @Url, so one method can
 * reach several of the endpoints named by the constants here.
 */
package com.beldalix.salezshark.network.retrofit;

import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.request.lead.LeadRequest;
import com.beldalix.salezshark.network.response.lead.ConvertLeadResponse;
import com.beldalix.salezshark.network.response.lead.LeadDetailResponse;
import com.beldalix.salezshark.network.response.lead.LeadResponse;
import com.beldalix.salezshark.network.response.lead.PrepConvertLeadResponse;
import com.beldalix.salezshark.network.response.lead.SaveUpdateLeadResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LeadWebServices {

    String LEAD_LISTING = "crmMobileApi/V3/getLeadListing";
    String DELETE_LEAD = "crmMobileApi/V3/deleteLead";

    String PREP_CREATE_LEAD = "crmMobileApi/V3/prepCreateLead";
    String SAVE_LEAD = "crmMobileApi/V3/saveLead";

    String VIEW_LEAD = "crmMobileApi/V3/getLeadDetailsById";
    String LEAD_DETAILS_PREVIEW = "crmMobileApi/V3/getLeadDetailsPreview";
    String UPDATE_LEAD = "crmMobileApi/V3/updateLead";

    String PREP_CONVERT_LEAD = "crmMobileApi/V3/prepConvertLead";
    String CONVERT_LEAD = "crmMobileApi/V3/convertLead";

    String EDIT_LEAD = "crmMobileApi/V3/editLead";

    @POST
    Call<FetchFilterResponse> fetchForm(@Url String url, @Body LeadRequest request);

    /**
     * The caller picks the path at call time, for example SAVE_LEAD or UPDATE_LEAD, and the reply
     * is always parsed as SaveUpdateLeadResponse. updateLead also reaches UPDATE_LEAD but parses
     * only BaseResponse.
     */
    @POST
    Call<SaveUpdateLeadResponse> saveOrUpdate(@Url String url, @Body LeadRequest request);

    @POST(LEAD_LISTING)
    Call<LeadResponse> fetchLeads(@Body LeadRequest request);

    @POST(DELETE_LEAD)
    Call<LeadResponse> deleteLead(@Body LeadRequest request);

    @POST(VIEW_LEAD)
    Call<FetchFilterResponse> fetchViewForm(@Body LeadRequest request);

    @POST(LEAD_DETAILS_PREVIEW)
    Call<LeadDetailResponse> getLeadDetailsPreview(@Body LeadRequest request);

    @POST(UPDATE_LEAD)
    Call<BaseResponse> updateLead(@Body LeadRequest request);

    @POST(PREP_CONVERT_LEAD)
    Call<PrepConvertLeadResponse> prepConvertLead(@Body LeadRequest request);

    @POST(CONVERT_LEAD)
    Call<ConvertLeadResponse> convertLead(@Body LeadRequest request);
}
