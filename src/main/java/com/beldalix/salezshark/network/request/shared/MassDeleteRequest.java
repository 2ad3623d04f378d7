/*
 * Lists record ids of one module type for the calling user. Gson writes the id list under the key
 * moduleIdsList, the same name ChangeOwnerRequest gives its own list field.
 */
package com.beldalix.salezshark.network.request.shared;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseRequest;

import java.util.ArrayList;

public class MassDeleteRequest extends BaseRequest {
    @SerializedName("moduleIdsList")
    private ArrayList<Long> ids;
    private String moduleType;
    private int userId;

    public void setIds(ArrayList<Long> ids) {
        this.ids = ids;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
