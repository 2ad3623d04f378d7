package com.beldalix.salezshark.features.shared.models;

/**
 * Recipients of an email activity, each a comma-separated address list; empty ones are left out.
 */
public class EmailDetailModel {
    private String to;
    private String cc;
    private String bcc;

    public String getTo() {
        return to;
    }

    public String getCc() {
        return cc;
    }

    public String getBcc() {
        return bcc;
    }
}
