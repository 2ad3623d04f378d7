/*
 * Associated-order payload: count entries as KeyValueModel items and orders as WrapperOrderModel
 * items. Each list is null when its key is absent.
 */
package com.beldalix.salezshark.network.response.shared.order;

import com.beldalix.salezshark.features.shared.models.KeyValueModel;

import java.util.ArrayList;

public class AssociatedOrderResponseData {
    /**
     * Read from the key totalOrderCount; it is a list, not a single number.
     */
    private ArrayList<KeyValueModel> totalOrderCount;

    private ArrayList<WrapperOrderModel> orderList;

    public ArrayList<KeyValueModel> getOrderCount() {
        return totalOrderCount;
    }

    public ArrayList<WrapperOrderModel> getOrders() {
        return orderList;
    }
}
