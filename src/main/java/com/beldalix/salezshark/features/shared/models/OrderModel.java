/*
 * Holds an order's fields as ValueModel values plus an int permission, with a getter and a setter
 * for each. It can therefore be filled from JSON or assembled by hand. Fields never set stay null,
 * and permission stays 0.
 */
package com.beldalix.salezshark.features.shared.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model for an order
 */
public class OrderModel {
    private ValueModel accountName;
    private ValueModel createdDate;
    private ValueModel orderId;
    private ValueModel orderName;
    private ValueModel orderStatus;
    private ValueModel owner;
    /**
     * The JSON key amountDetailsTotal maps to price and getPrice; the other fields use their own
     * names as keys.
     */
    @SerializedName("amountDetailsTotal")
    private ValueModel price;
    /**
     * A plain int that is 0 when absent; this class does not interpret its values.
     */
    private int permission;

    public ValueModel getAccountName() {
        return accountName;
    }

    public ValueModel getCreatedDate() {
        return createdDate;
    }

    public ValueModel getOrderId() {
        return orderId;
    }

    public ValueModel getOrderName() {
        return orderName;
    }

    public ValueModel getOrderStatus() {
        return orderStatus;
    }

    public ValueModel getOwner() {
        return owner;
    }

    public int getPermission() {
        return permission;
    }

    public ValueModel getPrice() {
        return price;
    }

    /**
     * Each setter stores the reference as given, and none checks for null, so a null passed here
     * is returned by the matching getter.
     */
    public void setAccountName(ValueModel accountName){
        this.accountName = accountName;
    }

    public void setCreatedDate(ValueModel createdDate) {
        this.createdDate = createdDate;
    }

    public void setOrderId(ValueModel orderId) {
        this.orderId = orderId;
    }

    public void setOrderName(ValueModel orderName) {
        this.orderName = orderName;
    }

    public void setOrderStatus(ValueModel orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOwner(ValueModel owner) {
        this.owner = owner;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    /**
     * Replaces the price reference without touching the other amount-related fields, since this
     * class holds no others.
     */
    public void setPrice(ValueModel price) {
        this.price = price;
    }
}
