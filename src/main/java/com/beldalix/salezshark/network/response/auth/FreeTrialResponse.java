/*
 * Carries the free trial reply. The data key is mapped explicitly onto a field with a different
 * name, freeTrialData, which is read through getFreeTrialData.
 */
package com.beldalix.salezshark.network.response.auth;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.authentication.model.FreeTrialData;
import com.beldalix.salezshark.network.BaseResponse;

public class FreeTrialResponse extends BaseResponse{

    @SerializedName("data")
    private FreeTrialData freeTrialData;

    public FreeTrialData getFreeTrialData() {
        return freeTrialData;
    }
}
