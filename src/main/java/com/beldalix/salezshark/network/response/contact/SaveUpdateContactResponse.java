/*
 * Carries the contact save or update reply, whose data payload is a SaveUpdateContactData.
 */
package com.beldalix.salezshark.network.response.contact;

import com.beldalix.salezshark.network.BaseResponse;

public class SaveUpdateContactResponse extends BaseResponse {

  private SaveUpdateContactData data;

  public SaveUpdateContactData getData() {
    return data;
  }
}
