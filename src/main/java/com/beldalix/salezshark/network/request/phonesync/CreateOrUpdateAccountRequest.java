/*
 * Holds a string field map and a list of string value maps for a record named by module type and
 * id, plus the calling user.
 */
package com.beldalix.salezshark.network.request.phonesync;

import com.beldalix.salezshark.network.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateOrUpdateAccountRequest extends BaseRequest {
    private HashMap<String, String> moduleFields;
    private Long moduleId;
    private String moduleType;

    private Integer userId;

    private ArrayList<HashMap<String, String>> valuesList;

    public void setModuleFields(HashMap<String, String> moduleFields) {
        this.moduleFields = moduleFields;
    }

    /**
     * The long is autoboxed into the Long field, so moduleId is null only until this is called.
     */
    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setUserId(int userId) {
        this.userId = Integer.valueOf(userId);
    }

    public void setValuesList(ArrayList<HashMap<String, String>> valuesList) {
        this.valuesList = valuesList;
    }
}
