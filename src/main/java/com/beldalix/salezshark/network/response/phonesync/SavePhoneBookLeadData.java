/*
 * Data of a phone-book lead save reply: a map of module ids and a list of error maps, each null
 * when its key is absent.
 */
package com.beldalix.salezshark.network.response.phonesync;

import java.util.ArrayList;
import java.util.HashMap;

public class SavePhoneBookLeadData {

    private HashMap<String, Integer> moduleIds;

    private ArrayList<HashMap<String, String>> errors;

    public ArrayList<HashMap<String, String>> getErrors() {
        return errors;
    }

    public HashMap<String, Integer> getModuleIds() {
        return moduleIds;
    }
}
