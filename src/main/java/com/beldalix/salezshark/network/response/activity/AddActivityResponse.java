/*
 * Carries the add activity reply and adds no fields of its own to BaseResponse.
 */
package com.beldalix.salezshark.network.response.activity;

import com.beldalix.salezshark.network.BaseResponse;

public class AddActivityResponse extends BaseResponse {
}
