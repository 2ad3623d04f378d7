/*
 * Holds a query string and a user id, each with a getter and setter; an unset query reads back
 * null and an unset user id reads back 0.
 */
package com.beldalix.salezshark.network.request.shared;

import com.beldalix.salezshark.network.BaseRequest;

public class CampaignsRequest extends BaseRequest {
    private String query;
    private int userId;

    public String getQuery() {
        return this.query;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
