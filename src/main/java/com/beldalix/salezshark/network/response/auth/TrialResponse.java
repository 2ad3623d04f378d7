/*
 * Carries the trial sign-up reply, whose data payload is a TrialResponseData with an id and a list
 * of errors.
 */
package com.beldalix.salezshark.network.response.auth;

import com.beldalix.salezshark.network.BaseResponse;

public class TrialResponse extends BaseResponse {

  private TrialResponseData data;

  public TrialResponseData getData() {
    return data;
  }
}
