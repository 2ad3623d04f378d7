/*
 * Carries the account list reply. The data key is named explicitly and read into
 * AccountResponseData, which getData returns, or null if absent.
 */
package com.beldalix.salezshark.network.response.account;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseResponse;

public class AccountResponse extends BaseResponse {

  @SerializedName("data")
  private AccountResponseData data;

  public AccountResponseData getData() {
    return data;
  }
}
