/*
 * Holds what login returns: dsmId and refreshToken as plain strings, the module permission map,
 * and the service access parameters.
 */
package com.beldalix.salezshark.network.response.auth;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.authentication.model.ModulePermissionModel;
import com.beldalix.salezshark.features.authentication.model.ServiceAccessParams;

public class LoginResponseData {

  private String dsmId;

  private String refreshToken;

  /**
   * This is bound to the key appModuleMap, because the field name modules differs from the key.
   */
  @SerializedName("appModuleMap")
  private ModulePermissionModel modules;

  /**
   * This is bound to the key serviceAccessParameter, which is singular, unlike the field name.
   */
  @SerializedName("serviceAccessParameter")
  private ServiceAccessParams serviceAccessParams;

  public String getDsmId() {
    return dsmId;
  }

  public ModulePermissionModel getModules() {
    return modules;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public ServiceAccessParams getServiceAccessParams() {
    return serviceAccessParams;
  }
}
