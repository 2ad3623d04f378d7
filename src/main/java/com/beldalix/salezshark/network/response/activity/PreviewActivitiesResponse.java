/*
 * Carries the activity preview reply, whose data payload is a PreviewActivitiesData.
 */
package com.beldalix.salezshark.network.response.activity;

import com.beldalix.salezshark.network.BaseResponse;

public class PreviewActivitiesResponse extends BaseResponse {

  private PreviewActivitiesData data;

  public PreviewActivitiesData getData() {
    return data;
  }
}
