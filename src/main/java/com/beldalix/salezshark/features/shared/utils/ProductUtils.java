/*
 * Turns product records into display strings: each accessor reads the default value of one
 * ProductModel field and returns a fallback when the model, the field or its value is null or
 * empty. convertToProductModel flattens server wrappers into ProductModel objects that carry their
 * own permission, ready for these accessors.
 */
package com.beldalix.salezshark.features.shared.utils;

import android.text.TextUtils;

import com.beldalix.salezshark.features.shared.models.ProductModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.network.response.shared.product.WrapperProductModel;

import java.util.ArrayList;
import java.util.List;

public class ProductUtils {

    public static String code(ProductModel model, String def){
        if(model == null || model.getProductCode() == null || TextUtils.isEmpty(model.getProductCode().getDefaultValue()))
            return def;
        return model.getProductCode().getDefaultValue();
    }

    /**
     * The model is only tested for null; the returned text comes from valueModel alone, and an
     * empty default value gives null.
     */
    public static String get(ProductModel model, ValueModel valueModel) {
        if (model == null || valueModel == null || TextUtils.isEmpty(valueModel.getDefaultValue()))
            return null;
        else return valueModel.getDefaultValue();
    }

    public static String get(ProductModel model, ValueModel valueModel, String def) {
        if (model == null || valueModel == null || TextUtils.isEmpty(valueModel.getDefaultValue()))
            return def;
        else return valueModel.getDefaultValue();
    }

    /**
     * Changes each wrapped product in place by copying the wrapper's permission onto it; the
     * returned list is new, keeps the input order, and is empty for an empty input.
     */
    public static ArrayList<ProductModel> convertToProductModel(List<WrapperProductModel> wrapperModels) {
        ArrayList<ProductModel> list = new ArrayList<>();
        for (WrapperProductModel model : wrapperModels) {
            ProductModel product = model.getProduct();
            product.setPermission(model.getPermission());
            list.add(product);
        }
        return list;
    }

    public static String createdDate(ProductModel model, String def) {
        if (model == null || model.getCreatedDate() == null || TextUtils.isEmpty(model.getCreatedDate().getDefaultValue()))
            return def;
        else return model.getCreatedDate().getDefaultValue();
    }

    /**
     * Unlike most accessors this one takes no fallback, so callers receive null when there is no
     * usable URL.
     */
    public static String imageUrl(ProductModel model) {
        if (model == null || model.getImageUrl() == null || TextUtils.isEmpty(model.getImageUrl().getDefaultValue()))
            return null;
        else return model.getImageUrl().getDefaultValue();
    }

    public static String name(ProductModel model, String def){
        if(model == null || model.getProductName() == null || TextUtils.isEmpty(model.getProductName().getDefaultValue()))
            return def;
        return model.getProductName().getDefaultValue();
    }

    public static String owner(ProductModel model, String def){
        if(model == null || model.getOwner() == null || TextUtils.isEmpty(model.getOwner().getDefaultValue()))
            return def;
        return model.getOwner().getDefaultValue();
    }

    public static String price(ProductModel model, String def){
        if(model == null || model.getUnitPrice() == null || TextUtils.isEmpty(model.getUnitPrice().getDefaultValue()))
            return def;
        return model.getUnitPrice().getDefaultValue();
    }

    /**
     * Returns the active flag's default value as raw text, not as a boolean.
     */
    public static String status(ProductModel model, String def){
        if(model == null || model.getProductActive() == null || TextUtils.isEmpty(model.getProductActive().getDefaultValue()))
            return def;
        return model.getProductActive().getDefaultValue();
    }
}
