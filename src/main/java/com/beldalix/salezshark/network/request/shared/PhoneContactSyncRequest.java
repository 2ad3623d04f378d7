/*
 * Carries a list of PhoneSyncModel entries, which Gson writes under mobileContacts, along with a
 * device type string and the user's id. The list is held by reference, not copied.
 */
package com.beldalix.salezshark.network.request.shared;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.PhoneSyncModel;

import java.util.ArrayList;

public class PhoneContactSyncRequest {
    @SerializedName("mobileContacts")
    private ArrayList<PhoneSyncModel> contacts;
    private String deviceType;
    private Integer userId;

    public void setContacts(ArrayList<PhoneSyncModel> contacts) {
        this.contacts = contacts;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
