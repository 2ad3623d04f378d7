/*
 * Wraps one order: a sharing-permission int from the key sharingPermission, and the order fields
 * from the key crmFieldVOMap read into an OrderModel.
 */
package com.beldalix.salezshark.network.response.shared.order;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.OrderModel;

public class WrapperOrderModel {
    /**
     * Zero when the key is missing.
     */
    @SerializedName("sharingPermission")
    private int permission;

    @SerializedName("crmFieldVOMap")
    private OrderModel order;

    public int getPermission() {
        return permission;
    }

    public OrderModel getProducts() {
        return order;
    }
}
