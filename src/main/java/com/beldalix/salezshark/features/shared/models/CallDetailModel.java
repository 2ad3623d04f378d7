package com.beldalix.salezshark.features.shared.models;

/**
 * The last call in the device's call log: its start as Date.toString() text
 * ("EEE MMM dd HH:mm:ss z yyyy") and its duration in whole seconds, as text.
 */
public class CallDetailModel {
    private String date;
    private String duration;

    public CallDetailModel(String date, String duration) {
        this.date = date;
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }
}
