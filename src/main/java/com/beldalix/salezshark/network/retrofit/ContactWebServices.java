/*
 * Declares the contact endpoints as Retrofit POST calls for listing, preview, associated contacts,
 * delete, form fetch, save or update, and the view form. Most share ContactRequest as the body, so
 * a field added to it is sent by every one of those calls.
 */
package com.beldalix.salezshark.network.retrofit;

import com.beldalix.salezshark.network.request.contact.AssociatedContactRequest;
import com.beldalix.salezshark.network.request.contact.ContactDetailRequest;
import com.beldalix.salezshark.network.request.contact.ContactRequest;
import com.beldalix.salezshark.network.response.contact.ContactDetailResponse;
import com.beldalix.salezshark.network.response.contact.ContactResponse;
import com.beldalix.salezshark.network.response.contact.DeleteContactResponse;
import com.beldalix.salezshark.network.response.contact.SaveUpdateContactResponse;
import com.beldalix.salezshark.network.response.shared.filter.FetchFilterResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit contract for sending contact related network requests.
 */
public interface ContactWebServices {

    String CONTACTS_LISTING = "salezSharkMobileApi/V3/getContactListing";
    String CONTACT_DETAIL_PREVIEW = "salezSharkMobileApi/V3/getContactDetailsPreview";
    String GET_CONTACT_ASSOCIATED = "salezSharkMobileApi/V3/getAssociatedContactForDetails";
    String DELETE_CONTACT = "salezSharkMobileApi/V3/deleteContact";
    String PREP_CREATE_CONTACT = "salezSharkMobileApi/V3/prepCreateContact";
    String EDIT_CONTACT = "salezSharkMobileApi/V3/editContact";
    String SAVE_CONTACT = "salezSharkMobileApi/V3/saveContact";
    String VIEW_CONTACT = "salezSharkMobileApi/V3/getContactDetailsById";
    String UPDATE_CONTACT = "salezSharkMobileApi/V3/updateContact";


    @POST(CONTACTS_LISTING)
    Call<ContactResponse> fetchContacts(@Body ContactRequest request);

    @POST(CONTACT_DETAIL_PREVIEW)
    Call<ContactDetailResponse> getContactDetailPreview(@Body ContactDetailRequest detailRequest);

    /**
     * Associated contacts come back as ContactResponse, the same type as the main listing, so both
     * lists parse the same way.
     */
    @POST(GET_CONTACT_ASSOCIATED)
    Call<ContactResponse> fetchAssociatedContacts(@Body AssociatedContactRequest associatedContactRequest);

    @POST(DELETE_CONTACT)
    Call<DeleteContactResponse> deleteContact(@Body ContactRequest request);

    @POST
    Call<FetchFilterResponse> fetchForm(@Url String url, @Body ContactRequest request);

    @POST
    Call<SaveUpdateContactResponse> saveOrUpdateContact(@Url String url, @Body ContactRequest request);

    /**
     * Reuses FetchFilterResponse, the fetchForm reply type, for the view form.
     */
    @POST(VIEW_CONTACT)
    Call<FetchFilterResponse> fetchViewForm(@Body ContactRequest contactRequest);


}
