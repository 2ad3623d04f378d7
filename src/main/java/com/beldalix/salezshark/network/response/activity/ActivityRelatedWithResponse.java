/*
 * Carries a reply whose data payload is a list of ActivityRelatedWithData items rather than a
 * single object.
 */
package com.beldalix.salezshark.network.response.activity;

import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class ActivityRelatedWithResponse extends BaseResponse {

  private ArrayList<ActivityRelatedWithData> data;

  public ArrayList<ActivityRelatedWithData> getData() {
    return data;
  }
}
