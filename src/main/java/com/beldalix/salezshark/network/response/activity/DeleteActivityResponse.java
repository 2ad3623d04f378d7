/*
 * Carries the activity delete reply. Its data is a primitive long, so it stays 0 unless the reply
 * sets it.
 */
package com.beldalix.salezshark.network.response.activity;

import com.beldalix.salezshark.network.BaseResponse;

public class DeleteActivityResponse extends BaseResponse {

  private long data;

  public long getData() {
    return data;
  }
}
