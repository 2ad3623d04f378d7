/*
 * Reply envelope for associated orders. Its data object is read into AssociatedOrderResponseData,
 * which keeps the counts apart from the order list.
 */
package com.beldalix.salezshark.network.response.shared.order;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseResponse;

public class AssociatedOrderResponse extends BaseResponse {
    @SerializedName("data")
    private AssociatedOrderResponseData data;

    public AssociatedOrderResponseData getData() {
        return data;
    }
}
