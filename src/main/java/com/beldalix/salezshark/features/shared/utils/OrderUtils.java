/*
 * Reads display values from an OrderModel. Each accessor returns a field's default value when the
 * order, the field and the value are present and non-empty, and otherwise the caller's fallback or
 * null. convertToOrderModel unwraps server wrapper lists and copies each wrapper's permission onto
 * its order.
 */
package com.beldalix.salezshark.features.shared.utils;

import android.text.TextUtils;

import com.beldalix.salezshark.features.shared.models.OrderModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.network.response.shared.order.WrapperOrderModel;

import java.util.ArrayList;
import java.util.List;

public class OrderUtils {

    public static String status(OrderModel order, String def) {
        if (order != null && order.getOrderStatus() != null && !TextUtils.isEmpty(order.getOrderStatus().getDefaultValue())) {
            return order.getOrderStatus().getDefaultValue();
        }
        return def;
    }

    public static String accountName(OrderModel order, String def) {
        if (order != null && order.getAccountName() != null && !TextUtils.isEmpty(order.getAccountName().getDefaultValue())) {
            return order.getAccountName().getDefaultValue();
        }
        return def;
    }

    /**
     * Reads the created-date field and returns it as stored, without reformatting.
     */
    public static String date(OrderModel order, String def) {
        if (order != null && order.getCreatedDate() != null && !TextUtils.isEmpty(order.getCreatedDate().getDefaultValue())) {
            return order.getCreatedDate().getDefaultValue();
        }
        return def;
    }

    public static String ownerName(OrderModel order, String def) {
        if (order != null && order.getOwner() != null && !TextUtils.isEmpty(order.getOwner().getDefaultValue())) {
            return order.getOwner().getDefaultValue();
        }
        return def;
    }

    public static String orderName(OrderModel order, String def) {
        if (order != null && order.getOrderName() != null && !TextUtils.isEmpty(order.getOrderName().getDefaultValue())) {
            return order.getOrderName().getDefaultValue();
        }
        return def;
    }

    /**
     * The list must be non-null, since there is no empty-list shortcut for null here. Each
     * wrapper's getProducts model is given that wrapper's permission and added in list order.
     */
    public static ArrayList<OrderModel> convertToOrderModel(List<WrapperOrderModel> wrapperOrderList) {
        ArrayList<OrderModel> models = new ArrayList<>();
        for (WrapperOrderModel wrapperOrderModel: wrapperOrderList) {
            OrderModel orderModel = wrapperOrderModel.getProducts();
            orderModel.setPermission(wrapperOrderModel.getPermission());
            models.add(orderModel);
        }

        return models;
    }

    /**
     * The value is not trimmed, and order is only checked for null.
     */
    public static String get(OrderModel order, ValueModel valueModel, String def) {
        if (order != null && valueModel != null && !TextUtils.isEmpty(valueModel.getDefaultValue())) {
            return valueModel.getDefaultValue();
        }
        return def;
    }

    /**
     * Same checks as the three-argument get, but it returns null when the order, the field or the
     * value is missing or empty.
     */
    public static String get(OrderModel order, ValueModel valueModel) {
        if (order != null && valueModel != null && !TextUtils.isEmpty(valueModel.getDefaultValue())) {
            return valueModel.getDefaultValue();
        }
        return null;
    }

}
