/*
 * Declares Retrofit POST endpoints shared across record modules: search filter forms, associations
 * with opportunities, calls, products and orders, autocomplete lists, users, mass delete, owner
 * change, images, documents, contact sync, connections and campaigns. Each method pairs one path
 * constant with a request type serialized as the body and a response type parsed from the reply.
 * Several methods reuse the same request or response classes, so editing one of those classes
 * changes what several endpoints send or expect. Every method returns an unexecuted Call that the
 * caller must run.
 */
package com.beldalix.salezshark.network.retrofit;

import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.request.shared.AssociatedCallsRequest;
import com.beldalix.salezshark.network.request.shared.AssociatedOpportunityRequest;
import com.beldalix.salezshark.network.request.shared.AssociatedOrderRequest;
import com.beldalix.salezshark.network.request.shared.AssociatedProductRequest;
import com.beldalix.salezshark.network.request.shared.AutoCompleteRequest;
import com.beldalix.salezshark.network.request.shared.CampaignsRequest;
import com.beldalix.salezshark.network.request.shared.ChangeOwnerRequest;
import com.beldalix.salezshark.network.request.shared.ConnectionRequest;
import com.beldalix.salezshark.network.request.shared.DocumentRequest;
import com.beldalix.salezshark.network.request.shared.GetUsersRequest;
import com.beldalix.salezshark.network.request.shared.MassDeleteRequest;
import com.beldalix.salezshark.network.request.shared.PhoneContactSyncRequest;
import com.beldalix.salezshark.network.request.shared.PreSearchFilterRequest;
import com.beldalix.salezshark.network.request.shared.SaveModuleImageRequest;
import com.beldalix.salezshark.network.response.contact.ContactResponse;
import com.beldalix.salezshark.network.response.shared.AssociatedCallsResponse;
import com.beldalix.salezshark.network.response.shared.AssociatedOpportunityResponse;
import com.beldalix.salezshark.network.response.shared.AutoCompleteResponse;
import com.beldalix.salezshark.network.response.shared.DocumentResponse;
import com.beldalix.salezshark.network.response.shared.GetDetailResponse;
import com.beldalix.salezshark.network.response.shared.GetUsersResponse;
import com.beldalix.salezshark.network.response.shared.MassDeleteResponse;
import com.beldalix.salezshark.network.response.shared.PhoneContactSyncResponse;
import com.beldalix.salezshark.network.response.shared.SaveModuleImageResponse;
import com.beldalix.salezshark.network.response.shared.campaign.CampaignsResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;
import com.beldalix.salezshark.network.response.shared.order.AssociatedOrderResponse;
import com.beldalix.salezshark.network.response.shared.product.AssociatedProductResponse;
import com.beldalix.salezshark.network.response.shared.relation.ExternalConnectionResponse;
import com.beldalix.salezshark.network.response.shared.relation.InternalConnectionResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SharedWebServices {

    /**
     * Each constant is relative and has no leading slash, so it is joined to the full base URL
     * path of the Retrofit instance; the base must end in a slash, which Retrofit checks when it
     * is built.
     */
    String PRE_SEARCH_FILTER = "salezSharkMobileApi/V3/prepSearchFilter";
    String ASSOCIATE_WITH_OPPORTUNITY = "salezSharkMobileApi/V3/associateWithOpportunity";
    String GET_EXISTING_CONTACTS = "salezSharkMobileApi/V3/getExistingContactList";
    String GET_ASSOCIATED_OPPORTUNITIES = "salezSharkMobileApi/V3/getAssociatedOpportunity";
    String ACCOUNT_LIST_AUTO_COMPLETE = "salezSharkMobileApi/V3/accountListAutoComplete";
    String PRODUCT_LIST_AUTO_COMPLETE = "salezSharkMobileApi/V3/productListAutoComplete";
    String GET_ALL_USERS = "salezSharkMobileApi/V3/getAllUsers";
    String GET_USER_DETAILS = "salezSharkMobileApi/V3/getUserDetails";
    String MASS_DELETE = "salezSharkMobileApi/V3/massDelete";
    String CHANGE_MODULE_OWNER = "salezSharkMobileApi/V3/changeModuleOwner";
    String SAVE_PROFILE_IMAGE = "salezSharkMobileApi/V3/saveModuleProfileImage";
    /**
     * Uses a different prefix from the other paths and no method here binds it, so any request to
     * it goes through a different interface or client.
     */
    String UPLOAD_IMAGE = "hallwaze/media/upload/msie/";
    String SYNC_PHONE_CONTACTS = "salezSharkMobileApi/V3/syncMobileContacts";
    String GET_ASSOCIATED_CALLS = "salezSharkMobileApi/V3/getAssociatedCalls";
    String GET_ASSOCIATED_PRODUCTS = "salezSharkMobileApi/V3/getAssociatedProductForDetails";
    String GET_ASSOCIATED_ORDERS = "salezSharkMobileApi/V3/getAssociatedOrderForDetails";
    String GET_EXTERNAL_CONNECTIONS = "salezSharkMobileApi/V3/getExternalConnections";
    String GET_INTERNAL_CONNECTIONS = "salezSharkMobileApi/V3/getInternalConnections";
    String SAVE_DOCUMENT = "salezSharkMobileApi/V3/saveAssociatedDocument";
    String GET_DOCUMENT_LIST = "salezSharkMobileApi/V3/getDocumentList";
    String GET_CAMPAIGN_DETAIL = "salezSharkMobileApi/V3/getCampaignDetail";


    /**
     * Returns the same FetchFilterResponse as the form fetches in the opportunity and phone-sync
     * interfaces, so one parser can serve both filter and form replies.
     */
    @POST(PRE_SEARCH_FILTER)
    Call<FetchFilterResponse> fetchFilter(@Body PreSearchFilterRequest request);

    @POST(ASSOCIATE_WITH_OPPORTUNITY)
    Call<BaseResponse> associateWithOpportunity(@Body AssociatedOpportunityRequest request);

    /**
     * AssociatedOpportunityRequest is the body for this call, associateWithOpportunity and
     * fetchAssociatedOpportunities, so the three endpoints receive the same fields even though
     * each returns a different type.
     */
    @POST(GET_EXISTING_CONTACTS)
    Call<ContactResponse> fetchExistingContacts(@Body AssociatedOpportunityRequest request);

    @POST(GET_ASSOCIATED_OPPORTUNITIES)
    Call<AssociatedOpportunityResponse> fetchAssociatedOpportunities(@Body AssociatedOpportunityRequest request);

    /**
     * The account and product autocompletes share both request and response types and differ only
     * in path.
     */
    @POST(ACCOUNT_LIST_AUTO_COMPLETE)
    Call<AutoCompleteResponse> accountListAutoComplete(@Body AutoCompleteRequest request);

    @POST(PRODUCT_LIST_AUTO_COMPLETE)
    Call<AutoCompleteResponse> productListAutoComplete(@Body AutoCompleteRequest request);

    /**
     * GetUsersRequest is also the body for getUserDetails, but the two calls parse their replies
     * into different response types.
     */
    @POST(GET_ALL_USERS)
    Call<GetUsersResponse> getAllUsers(@Body GetUsersRequest request);

    @POST(MASS_DELETE)
    Call<MassDeleteResponse> massDelete(@Body MassDeleteRequest request);

    @POST(GET_USER_DETAILS)
    Call<GetDetailResponse> getUserDetails(@Body GetUsersRequest request);

    /**
     * Returns only the shared BaseResponse, so any result data beyond what that type holds is not
     * parsed.
     */
    @POST(CHANGE_MODULE_OWNER)
    Call<BaseResponse> changeModuleOwner(@Body ChangeOwnerRequest request);

    /**
     * saveDocument takes and returns these same image types on another path, so a field added for
     * images is also sent when saving a document.
     */
    @POST(SAVE_PROFILE_IMAGE)
    Call<SaveModuleImageResponse> saveModuleImage(@Body SaveModuleImageRequest request);

    @POST(SYNC_PHONE_CONTACTS)
    Call<PhoneContactSyncResponse> syncContacts(@Body PhoneContactSyncRequest request);

    @POST(GET_ASSOCIATED_CALLS)
    Call<AssociatedCallsResponse> getAssociatedCalls(@Body AssociatedCallsRequest request);

    @POST(GET_ASSOCIATED_PRODUCTS)
    Call<AssociatedProductResponse> getAssociatedProducts(@Body AssociatedProductRequest request);

    @POST(GET_ASSOCIATED_ORDERS)
    Call<AssociatedOrderResponse> getAssociatedOrders(@Body AssociatedOrderRequest request);

    /**
     * External and internal connections take the same ConnectionRequest and differ only in path
     * and response type.
     */
    @POST(GET_EXTERNAL_CONNECTIONS)
    Call<ExternalConnectionResponse> getExternalConnections(@Body ConnectionRequest request);

    @POST(GET_INTERNAL_CONNECTIONS)
    Call<InternalConnectionResponse> getInternalConnections(@Body ConnectionRequest request);

    @POST(SAVE_DOCUMENT)
    Call<SaveModuleImageResponse> saveDocument(@Body SaveModuleImageRequest request);

    @POST(GET_DOCUMENT_LIST)
    Call<DocumentResponse> getDocumentList(@Body DocumentRequest request);

    /**
     * Posts to the campaign-detail path and parses the reply as a CampaignsResponse.
     */
    @POST(GET_CAMPAIGN_DETAIL)
    Call<CampaignsResponse> fetchCampaigns(@Body CampaignsRequest request);
}
