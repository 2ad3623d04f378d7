/*
 * Holds the activities for a date, split into overdue, planned and past lists, plus an
 * ActivityCountModel. Each is read from the JSON key that matches its field name.
 */
package com.beldalix.salezshark.network.response.activity;

import com.beldalix.salezshark.features.activity.model.ActivityCountModel;
import com.beldalix.salezshark.features.activity.model.ActivityModel;

import java.util.ArrayList;

public class ActivitiesByDateData {

  private ArrayList<ActivityModel> overDueActivities;

  private ArrayList<ActivityModel> plannedActivities;

  private ArrayList<ActivityModel> pastActivities;

  /**
   * The counts arrive as their own object, separate from the three lists, and nothing here ties
   * them to the list sizes.
   */
  private ActivityCountModel count;

  public ActivityCountModel getCount() {
    return count;
  }

  public ArrayList<ActivityModel> getOverDueActivities() {
    return overDueActivities;
  }

  public ArrayList<ActivityModel> getPastActivities() {
    return pastActivities;
  }

  public ArrayList<ActivityModel> getPlannedActivities() {
    return plannedActivities;
  }
}
