package com.beldalix.salezshark.network.response.shared.relation;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

/**
 * response contain the users related to the logged in user.
 */
public class InternalConnectionResponse extends BaseResponse {

    /**
     * The server sends the related users as a list under "data". If "data" is absent, the list is
     * null.
     */
    @SerializedName("data")
    private ArrayList<UserModel> relations;

    public ArrayList<UserModel> getRelations() {
        return relations;
    }
}
