/*
 * Names records by a list of ids and a module type, together with a new owner id and the calling
 * user.
 */
package com.beldalix.salezshark.network.request.shared;

import com.beldalix.salezshark.network.BaseRequest;

import java.util.ArrayList;

public class ChangeOwnerRequest extends BaseRequest {
    private ArrayList<Long> moduleIdsList;
    private String moduleType;
    private Integer newOwnerId;
    private Integer userId;

    public ArrayList<Long> getModuleIds() {
        return this.moduleIdsList;
    }

    public String getModuleType() {
        return this.moduleType;
    }

    /**
     * Unboxes the stored Integer, so calling this before setNewOwnerId throws
     * NullPointerException; getUserId below has the same precondition on setUserId.
     */
    public int getNewOwnerId() {
        return this.newOwnerId.intValue();
    }

    public int getUserId() {
        return this.userId.intValue();
    }

    /**
     * getModuleIds returns this same list object, not a copy.
     */
    public void setModuleIds(ArrayList<Long> moduleIdsList) {
        this.moduleIdsList = moduleIdsList;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setNewOwnerId(int newOwnerId) {
        this.newOwnerId = Integer.valueOf(newOwnerId);
    }

    public void setUserId(int userId) {
        this.userId = Integer.valueOf(userId);
    }
}
