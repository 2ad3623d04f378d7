package com.beldalix.salezshark.features.shared.models;

import com.google.gson.a.c_2;

/**
 * Read-only: there are no constructor arguments or setters, so every getter returns null until the
 * fields are assigned.
 */
public class CampaignModel {

    @c_2("lastName")
    private ValueModel lastName;

    @c_2("postDate")
    private ValueModel postDate;

    @c_2("socialCampaignId")
    private ValueModel id;

    @c_2("campaignTitle")
    private ValueModel title;

    @c_2("firstName")
    private ValueModel firstName;

    @c_2("createdDate")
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
