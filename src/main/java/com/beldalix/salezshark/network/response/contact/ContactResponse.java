/*
 * Carries the contact list reply, whose data payload is a ContactData page.
 */
package com.beldalix.salezshark.network.response.contact;

import com.beldalix.salezshark.network.BaseResponse;

public class ContactResponse extends BaseResponse {

  private ContactData data;

  public ContactData getData() {
    return data;
  }
}
