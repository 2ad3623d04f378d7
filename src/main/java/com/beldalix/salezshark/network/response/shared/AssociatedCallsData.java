/*
 * Gson target that wraps the call records of a reply.
 */
package com.beldalix.salezshark.network.response.shared;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.CallRecordsModel;

import java.util.ArrayList;

public class AssociatedCallsData {
    /**
     * Filled from the JSON key callRecordList.
     */
    @SerializedName("callRecordList")
    private ArrayList<CallRecordsModel> records;
}
