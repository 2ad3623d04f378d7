/*
 * Carries the account detail reply: a BaseResponse whose data payload is an AccountDetailModel,
 * returned by getData, or null when the reply has no data.
 */
package com.beldalix.salezshark.network.response.account;

import com.beldalix.salezshark.features.account.model.AccountDetailModel;
import com.beldalix.salezshark.network.BaseResponse;

public class AccountDetailResponse extends BaseResponse {

  private AccountDetailModel data;

  public AccountDetailModel getData() {
    return data;
  }
}
