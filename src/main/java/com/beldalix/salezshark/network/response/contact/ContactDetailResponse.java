/*
 * Carries one contact's detail reply, whose data payload is a ContactDetailModel returned by
 * getData, null when absent.
 */
package com.beldalix.salezshark.network.response.contact;

import com.beldalix.salezshark.features.contact.model.ContactDetailModel;
import com.beldalix.salezshark.network.BaseResponse;

public class ContactDetailResponse extends BaseResponse {

  private ContactDetailModel data;

  public ContactDetailModel getData() {
    return data;
  }
}
