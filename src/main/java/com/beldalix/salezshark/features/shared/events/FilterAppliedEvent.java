/*
 * Carries one BaseRequest reference, stored as given and returned by getRequest; nothing rejects
 * null.
 */
package com.beldalix.salezshark.features.shared.events;

import com.beldalix.salezshark.network.BaseRequest;

public class FilterAppliedEvent {
    private BaseRequest request;

    public FilterAppliedEvent(BaseRequest request) {
        this.request = request;
    }

    public BaseRequest getRequest() {
        return request;
    }
}
