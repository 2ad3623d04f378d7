/*
 * Pairs a search query with the calling user's id; the id is a primitive int, so it stays 0 if
 * never set.
 */
package com.beldalix.salezshark.network.request.shared;

import com.beldalix.salezshark.network.BaseRequest;

public class AutoCompleteRequest extends BaseRequest {
    private String searchQuery;
    private int userId;

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
