/*
 * Holds a product's fields, each a ValueModel, plus an int permission. permission is the only
 * field with a setter, so the other fields come only from JSON or reflection and stay null when
 * absent.
 */
package com.beldalix.salezshark.features.shared.models;

import com.google.gson.annotations.SerializedName;

public class ProductModel {

    private ValueModel owner;
    private ValueModel productName;
    /**
     * The JSON key product_category maps here; the other fields use their own names as keys.
     */
    @SerializedName("product_category")
    private ValueModel productCategory;
    private ValueModel productId;
    private ValueModel productCode;
    private ValueModel vendorName;
    private ValueModel qtyInStock;
    private ValueModel manufacturer;
    private ValueModel unitPrice;
    private ValueModel skuNumber;
    private ValueModel productActive;
    private ValueModel createdDate;
    private ValueModel description;
    /**
     * The key product_unit maps to productUnit.
     */
    @SerializedName("product_unit")
    private ValueModel productUnit;
    private ValueModel imageUrl;
    /**
     * 0 until the input or setPermission sets it.
     */
    private int permission;

    public ValueModel getCreatedDate() {
        return createdDate;
    }

    public ValueModel getDescription() {
        return description;
    }

    public ValueModel getImageUrl() {
        return imageUrl;
    }

    public ValueModel getManufacturer() {
        return manufacturer;
    }

    public ValueModel getOwner() {
        return owner;
    }

    public int getPermission() {
        return permission;
    }

    public ValueModel getProductActive() {
        return productActive;
    }

    public ValueModel getProductCategory() {
        return productCategory;
    }

    public ValueModel getProductCode() {
        return productCode;
    }

    public ValueModel getProductId() {
        return productId;
    }

    public ValueModel getProductName() {
        return productName;
    }

    public ValueModel getProductUnit() {
        return productUnit;
    }

    public ValueModel getQtyInStock() {
        return qtyInStock;
    }

    public ValueModel getSkuNumber() {
        return skuNumber;
    }

    public ValueModel getUnitPrice() {
        return unitPrice;
    }

    public ValueModel getVendorName() {
        return vendorName;
    }

    /**
     * Only permission can change after creation, because the ValueModel fields have no setters.
     */
    public void setPermission(int permission) {
        this.permission = permission;
    }
}
