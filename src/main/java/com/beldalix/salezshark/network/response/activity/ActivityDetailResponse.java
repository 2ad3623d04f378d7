/*
 * Carries one activity's detail reply, whose data payload is a single ActivityModel, null when
 * absent.
 */
package com.beldalix.salezshark.network.response.activity;

import com.beldalix.salezshark.features.activity.model.ActivityModel;
import com.beldalix.salezshark.network.BaseResponse;

public class ActivityDetailResponse extends BaseResponse {

  private ActivityModel data;

  public ActivityModel getData() {
    return data;
  }
}
