package com.beldalix.salezshark.network.response.shared.product;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

/**
 * Response class for fetching list of products that are associated with the parent module.
 */
public class AssociatedProductResponse extends BaseResponse {

    /**
     * Gson fills this from the "data" key; if the key is missing the field stays null rather than
     * becoming an empty list.
     */
    @SerializedName("data")
    private ArrayList<WrapperProductModel> products;

    /**
     * Returns the field itself, so changes made by the caller show up in this response.
     */
    public ArrayList<WrapperProductModel> getProducts() {
        return products;
    }
}
