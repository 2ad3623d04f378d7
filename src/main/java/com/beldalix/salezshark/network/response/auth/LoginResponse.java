/*
 * Carries the login reply. The JSON data key is bound to the field response, so renaming the field
 * does not change which key is read.
 */
package com.beldalix.salezshark.network.response.auth;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseResponse;

public class LoginResponse extends BaseResponse {

  @SerializedName("data")
  private LoginResponseData response;

  public LoginResponseData getResponse() {
    return response;
  }
}
