package com.beldalix.salezshark.network.response.activity;

/**
 * One search hit for an activity's related record. Accounts have only accountName; leads and
 * contacts carry name, with their account in accountName.
 */
public class ActivityRelatedWithData {

    private long id;

    private String name;

    private String accountName;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAccountName() {
        return accountName;
    }
}
