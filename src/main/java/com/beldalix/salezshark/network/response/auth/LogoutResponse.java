/*
 * Carries the logout reply, with no fields beyond those of BaseResponse.
 */
package com.beldalix.salezshark.network.response.auth;

import com.beldalix.salezshark.network.BaseResponse;

public class LogoutResponse extends BaseResponse{

}
