/*
 * Carries the reply to saving a device id. Its data payload is a SaveDeviceIdModel from the
 * notification model package.
 */
package com.beldalix.salezshark.network.response.contact;

import com.beldalix.salezshark.features.notification.model.SaveDeviceIdModel;
import com.beldalix.salezshark.network.BaseResponse;

public class SaveDeviceIdResponse extends BaseResponse {

  private SaveDeviceIdModel data;

  public SaveDeviceIdModel getData() {
    return data;
  }
}
