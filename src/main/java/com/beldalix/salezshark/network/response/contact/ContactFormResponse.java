/*
 * Carries the contact form reply. Its data payload is a CreateContactData holding the form's field
 * groups.
 */
package com.beldalix.salezshark.network.response.contact;

import com.beldalix.salezshark.network.BaseResponse;

public class ContactFormResponse extends BaseResponse {

  private CreateContactData data;

  public CreateContactData getData() {
    return data;
  }
}
