/*
 * Read-only holder for a campaign, where each field is a ValueModel that Gson fills from the JSON
 * key in its annotation.
 */
package com.beldalix.salezshark.features.shared.models;

import com.google.gson.annotations.SerializedName;

public class CampaignModel {

    @SerializedName("lastName")
    private ValueModel lastName;

    @SerializedName("postDate")
    private ValueModel postDate;

    /**
     * The JSON key socialCampaignId is exposed as getId.
     */
    @SerializedName("socialCampaignId")
    private ValueModel id;

    /**
     * The key campaignTitle is exposed as getTitle. Any key missing from the JSON leaves its field
     * null, so callers of these getters must handle null.
     */
    @SerializedName("campaignTitle")
    private ValueModel title;

    @SerializedName("firstName")
    private ValueModel firstName;

    @SerializedName("createdDate")
    private ValueModel createdDate;

    public ValueModel getCreatedDate() {
        return createdDate;
    }

    public ValueModel getFirstName() {
        return firstName;
    }

    public ValueModel getId() {
        return id;
    }

    public ValueModel getLastName() {
        return lastName;
    }

    public ValueModel getPostDate() {
        return postDate;
    }

    public ValueModel getTitle() {
        return title;
    }
}
