/*
 * Holds the payload of a task list reply: a total count, a list of task models, one status-count
 * model and a map of statistics models keyed by string. Only the status-count field has a setter
 * here; the other three have getters only, and each getter returns the stored object itself, not a
 * copy.
 */
package com.beldalix.salezshark.network.response.mytasks;

import com.beldalix.salezshark.features.mytask.model.MyTasksModel;
import com.beldalix.salezshark.features.mytask.model.MyTasksStatsModel;
import com.beldalix.salezshark.features.mytask.model.MyTasksStatusCountModel;

import java.util.ArrayList;
import java.util.Map;

public class MyTasksData {
    /**
     * Declared as long, so a total above Integer.MAX_VALUE still fits; it reads 0 when never
     * filled.
     */
    private long totlaCount;

    private ArrayList<MyTasksModel> activityTaskList;

    private MyTasksStatusCountModel actTaskStatusCountMap;



    private Map<String, MyTasksStatsModel> actTaskStatisticsMap;


    public Map<String, MyTasksStatsModel> getActTaskStatisticsMap() {
        return actTaskStatisticsMap;
    }


    public MyTasksStatusCountModel getActTaskStatusCountMap() {
        return actTaskStatusCountMap;
    }
    public void setActTaskStatusCountMap(MyTasksStatusCountModel actTaskStatusCountMap) {
        this.actTaskStatusCountMap = actTaskStatusCountMap;
    }

    public ArrayList<MyTasksModel> getActivityTaskList() {
        return activityTaskList;
    }

    public long getTotlaCount() {
        return totlaCount;
    }



}
