/*
 * Gson target for the data of an account create-or-update reply: the account id, its name, a map
 * of module ids and a list of error maps.
 */
package com.beldalix.salezshark.network.response.phonesync;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateOrUpdateAccountData {

    /**
     * Read from the JSON key accountId; it is a boxed Long, so a reply without that key leaves it
     * null.
     */
    @SerializedName("accountId")
    private Long id;

    private String accountName;

    private HashMap<String, Integer> moduleIds;

    private ArrayList<HashMap<String, String>> errors;

    public String getAccountName() {
        return accountName;
    }

    public ArrayList<HashMap<String, String>> getErrors() {
        return errors;
    }

    public Long getId() {
        return id;
    }

    public HashMap<String, Integer> getModuleIds() {
        return moduleIds;
    }
}
