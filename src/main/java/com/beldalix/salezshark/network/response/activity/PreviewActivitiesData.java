/*
 * Holds a preview of activities in three groups, overdue, planned and past. Each group has a count
 * and a list of ActivityModel, read by field name.
 */
package com.beldalix.salezshark.network.response.activity;

import com.beldalix.salezshark.features.activity.model.ActivityModel;

import java.util.ArrayList;

public class PreviewActivitiesData {

  /**
   * The counts are primitive longs, so a missing key leaves 0. They are stored apart from the
   * lists and need not equal the list sizes.
   */
  private long overDueCount;

  private long plannedCount;

  private long pastCount;

  private ArrayList<ActivityModel> overDueActivities;

  private ArrayList<ActivityModel> plannedActivities;

  private ArrayList<ActivityModel> pastActivities;

  public ArrayList<ActivityModel> getOverDueActivities() {
    return overDueActivities;
  }

  public long getOverDueCount() {
    return overDueCount;
  }

  public ArrayList<ActivityModel> getPastActivities() {
    return pastActivities;
  }

  public long getPastCount() {
    return pastCount;
  }

  public ArrayList<ActivityModel> getPlannedActivities() {
    return plannedActivities;
  }

  public long getPlannedCount() {
    return plannedCount;
  }
}
