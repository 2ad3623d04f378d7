/*
 * Gson model pairing one product, read from crmFieldVOMap, with its integer sharing permission.
 */
package com.beldalix.salezshark.network.response.shared.product;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.ProductModel;

public class WrapperProductModel {

    /**
     * Left at 0 when the key is absent, the int default.
     */
    @SerializedName("sharingPermission")
    private int permission;

    @SerializedName("crmFieldVOMap")
    private ProductModel product;

    public int getPermission() {
        return permission;
    }

    public ProductModel getProduct() {
        return product;
    }
}
