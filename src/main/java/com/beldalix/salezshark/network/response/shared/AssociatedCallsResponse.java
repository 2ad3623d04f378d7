/*
 * Reply envelope whose data key carries the associated call records, alongside the BaseResponse
 * fields.
 */
package com.beldalix.salezshark.network.response.shared;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseResponse;

public class AssociatedCallsResponse extends BaseResponse {
    @SerializedName("data")
    private AssociatedCallsData associatedCallsData;

    public AssociatedCallsData getAssociatedCallsData() {
        return associatedCallsData;
    }
}
