/*
 * Carries a module type and search text for an account name search; both stay null until set.
 */
package com.beldalix.salezshark.network.request.activity;

import com.beldalix.salezshark.network.BaseRequest;

public class SearchAccountNameRequest extends BaseRequest {

    private String moduleType;
    private String searchQuery;

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }
}
