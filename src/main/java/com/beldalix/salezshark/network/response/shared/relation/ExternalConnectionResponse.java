/*
 * Response that parses its data object into ExternalConnectionData, alongside the fields it
 * inherits from BaseResponse.
 */
package com.beldalix.salezshark.network.response.shared.relation;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseResponse;

public class ExternalConnectionResponse extends BaseResponse {

    @SerializedName("data")
    private ExternalConnectionData connections;

    public ExternalConnectionData getConnections() {
        return connections;
    }
}
