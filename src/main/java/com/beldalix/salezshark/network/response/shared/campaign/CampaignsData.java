/*
 * Campaign payload: a list of campaigns from the key campaignList and a type string from the key
 * campaignType.
 */
package com.beldalix.salezshark.network.response.shared.campaign;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.CampaignModel;

import java.util.ArrayList;

public class CampaignsData {
    @SerializedName("campaignList")
    private ArrayList<CampaignModel> campaigns;
    /**
     * Kept as a raw string; no values are checked here.
     */
    @SerializedName("campaignType")
    private String type;

    public ArrayList<CampaignModel> getCampaigns() {
        return campaigns;
    }

    public String getType() {
        return type;
    }
}
