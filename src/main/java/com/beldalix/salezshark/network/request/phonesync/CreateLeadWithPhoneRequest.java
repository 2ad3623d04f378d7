/*
 * Wraps a list of field-value maps under leadParam together with the calling user's id, so several
 * entries go in one request.
 */
package com.beldalix.salezshark.network.request.phonesync;

import com.beldalix.salezshark.network.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateLeadWithPhoneRequest extends BaseRequest {
    private Param leadParam;
    private Integer userId;

    public static class Param {
        private ArrayList<HashMap<String, Object>> valuesList;

        public Param(ArrayList<HashMap<String, Object>> valuesList) {
            this.valuesList = valuesList;
        }
    }

    public void setLeadParam(Param param) {
        this.leadParam = param;
    }

    /**
     * Boxes the id; until this is called, userId stays null.
     */
    public void setUserId(int userId) {
        this.userId = Integer.valueOf(userId);
    }
}
