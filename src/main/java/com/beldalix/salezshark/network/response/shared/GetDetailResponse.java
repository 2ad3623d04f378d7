/*
 * Reply envelope whose data array, renamed by the annotation, is read into a list of UserModel
 * returned by getOwners. The list is null if the key is absent.
 */
package com.beldalix.salezshark.network.response.shared;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class GetDetailResponse extends BaseResponse {
    @SerializedName("data")
    private ArrayList<UserModel> owners;

    public ArrayList<UserModel> getOwners() {
        return owners;
    }
}
