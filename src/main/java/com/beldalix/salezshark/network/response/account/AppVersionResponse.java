/*
 * Carries the app version reply, whose data payload is an AppVersionData from the authentication
 * model, returned by getData.
 */
package com.beldalix.salezshark.network.response.account;

import com.beldalix.salezshark.features.authentication.model.AppVersionData;
import com.beldalix.salezshark.network.BaseResponse;

public class AppVersionResponse extends BaseResponse {

  private AppVersionData data;

  public AppVersionData getData() {
    return data;
  }
}
