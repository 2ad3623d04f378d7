/*
 * Carries the contact delete reply, whose data payload is a plain string, null if absent.
 */
package com.beldalix.salezshark.network.response.contact;

import com.beldalix.salezshark.network.BaseResponse;

public class DeleteContactResponse extends BaseResponse {

  private String data;

  public String getData() {
    return data;
  }
}
