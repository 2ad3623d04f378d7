/*
 * Carries the account delete reply, whose data payload is a plain string, null if absent.
 */
package com.beldalix.salezshark.network.response.account;

import com.beldalix.salezshark.network.BaseResponse;

public class DeleteAccountResponse extends BaseResponse {

  private String data;

  public String getData() {
    return data;
  }
}
