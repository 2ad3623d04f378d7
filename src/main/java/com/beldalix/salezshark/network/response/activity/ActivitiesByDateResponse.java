/*
 * Carries the activities-by-date reply, whose data payload is an ActivitiesByDateData.
 */
package com.beldalix.salezshark.network.response.activity;

import com.beldalix.salezshark.network.BaseResponse;

public class ActivitiesByDateResponse extends BaseResponse {

  private ActivitiesByDateData data;

  public ActivitiesByDateData getData() {
    return data;
  }
}
