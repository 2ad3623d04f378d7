/*
 * Reply envelope for a phone contact sync. The data array is read into a list of
 * PhoneSyncResponseModel, which is null if the key is absent.
 */
package com.beldalix.salezshark.network.response.shared;

import com.beldalix.salezshark.features.shared.models.PhoneSyncResponseModel;
import com.beldalix.salezshark.network.BaseResponse;

import java.util.ArrayList;

public class PhoneContactSyncResponse extends BaseResponse {
    private ArrayList<PhoneSyncResponseModel> data;

    public ArrayList<PhoneSyncResponseModel> getData() {
        return data;
    }
}
