/*
 * Carries the date range reply, whose data payload is an ActivitiesDateRangeData listing the
 * ranges.
 */
package com.beldalix.salezshark.network.response.activity;

import com.beldalix.salezshark.network.BaseResponse;

public class ActivitiesDateRangeResponse extends BaseResponse {

  private ActivitiesDateRangeData data;

  public ActivitiesDateRangeData getData() {
    return data;
  }
}
