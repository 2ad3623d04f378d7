/*
 * Carries the trial activation reply, with no fields beyond those of BaseResponse.
 */
package com.beldalix.salezshark.network.response.auth;

import com.beldalix.salezshark.network.BaseResponse;

public class ActivateTrialResponse extends BaseResponse{

}
