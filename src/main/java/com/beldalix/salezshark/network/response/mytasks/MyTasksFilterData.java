/*
 * Groups task filter options into five lists, subject, time, user, status and module, each made of
 * MyTasksFilterResponseDataModel entries. Every list has a getter and a setter, so a list can be
 * swapped whole. Each getter hands back the stored list itself, so edits made through it change
 * this object.
 */
package com.beldalix.salezshark.network.response.mytasks;

import java.util.List;

public class MyTasksFilterData {

    /**
     * Each of these five lists stays null until it is set, so readers must check for null before
     * iterating.
     */
    private List<MyTasksFilterResponseDataModel> subject;
    private List<MyTasksFilterResponseDataModel> time;
    private List<MyTasksFilterResponseDataModel> user;
    private List<MyTasksFilterResponseDataModel> status;
    private List<MyTasksFilterResponseDataModel> module;

    public List<MyTasksFilterResponseDataModel> getModule() {
        return module;
    }

    public List<MyTasksFilterResponseDataModel> getStatus() {
        return status;
    }

    public List<MyTasksFilterResponseDataModel> getSubject() {
        return subject;
    }

    public List<MyTasksFilterResponseDataModel> getTime() {
        return time;
    }

    public List<MyTasksFilterResponseDataModel> getUser() {
        return user;
    }

    public void setModule(List<MyTasksFilterResponseDataModel> module) {
        this.module = module;
    }

    public void setStatus(List<MyTasksFilterResponseDataModel> status) {
        this.status = status;
    }

    public void setSubject(List<MyTasksFilterResponseDataModel> subject) {
        this.subject = subject;
    }

    public void setTime(List<MyTasksFilterResponseDataModel> time) {
        this.time = time;
    }

    public void setUser(List<MyTasksFilterResponseDataModel> user) {
        this.user = user;
    }
}
