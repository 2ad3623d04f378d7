/*
 * Holds call record fields with no constructor or accessors, so values are set and read only
 * through reflection, as Gson does.
 */
package com.beldalix.salezshark.features.shared.models;

import com.google.gson.annotations.SerializedName;

public class CallRecordsModel {
    private String call_type;
    private int billedAmount;
    private String destination;
    /**
     * The JSON key callid maps here; unannotated fields use their own names as keys.
     */
    @SerializedName("callid")
    private String callId;
    private String extension;
    @SerializedName("start_time")
    private String startTime;
    private String dispnumber;
    private String cdr_obj;
    private int clickCallId;
    private int ruleId;
}
