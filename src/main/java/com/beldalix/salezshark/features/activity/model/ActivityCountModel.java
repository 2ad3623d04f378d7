/*
 * Gson-mapped counts of activities per type, read back through getters. Each field takes its JSON
 * key from @SerializedName, and a key missing from the payload leaves that count at 0.
 */
package com.beldalix.salezshark.features.activity.model;

import com.google.gson.annotations.SerializedName;

public class ActivityCountModel {

    @SerializedName("Call")
    private int call;
    @SerializedName("Meeting")
    private int meeting;
    @SerializedName("Demo")
    private int demo;
    @SerializedName("others")
    private int toDo;

    @SerializedName("Email")
    private int email;
    /**
     * chat has a getter but no setter, so only deserialization fills it.
     */
    @SerializedName("Chat")
    private int chat;

    public int getCall() {
        return call;
    }

    public int getChat() {
        return chat;
    }

    public int getDemo() {
        return demo;
    }

    public int getEmail() {
        return email;
    }

    public int getMeeting() {
        return meeting;
    }

    public int getToDo() {
        return toDo;
    }

    public void setCall(int call) {
        this.call = call;
    }

    public void setDemo(int demo) {
        this.demo = demo;
    }

    public void setEmail(int email) {
        this.email = email;
    }

    public void setMeeting(int meeting) {
        this.meeting = meeting;
    }

    public void setToDo(int toDo) {
        this.toDo = toDo;
    }
}
