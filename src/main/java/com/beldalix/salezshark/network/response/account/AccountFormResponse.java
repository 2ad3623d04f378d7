/*
 * Carries the account form reply, whose data payload is an AccountFormData holding the form's
 * field groups.
 */
package com.beldalix.salezshark.network.response.account;

import com.beldalix.salezshark.network.BaseResponse;

public class AccountFormResponse extends BaseResponse {

  private AccountFormData data;

  public AccountFormData getData() {
    return data;
  }
}
