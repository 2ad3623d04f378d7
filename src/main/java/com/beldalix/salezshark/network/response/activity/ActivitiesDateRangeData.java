/*
 * Holds the selectable date ranges as a list of RangeModel items.
 */
package com.beldalix.salezshark.network.response.activity;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.RangeModel;

import java.util.ArrayList;

public class ActivitiesDateRangeData {

  /**
   * The JSON key contains a space, so it is mapped through SerializedName rather than through the
   * field name.
   */
  @SerializedName("Date Range")
  private ArrayList<RangeModel> dateRanges;

  public ArrayList<RangeModel> getDateRanges() {
    return dateRanges;
  }
}
