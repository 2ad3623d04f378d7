/*
 * Pages through contacts tied to another record, naming that record's module and id plus a limit,
 * page index and user id, on top of BaseRequest.
 */
package com.beldalix.salezshark.network.request.contact;

import com.beldalix.salezshark.network.BaseRequest;

/**
 * @Describtion All of the parameters are self explanatory .
 */
public class AssociatedContactRequest extends BaseRequest {
    public void setAssociatedModule(String associatedModule) {
        this.associatedModule = associatedModule;
    }

    public void setAssociationId(long associationId) {
        this.associationId = associationId;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    private String associatedModule;

    /**
     * The Long fields are boxed and stay null until their setters run; each setter takes a
     * primitive long and autoboxes it.
     */
    private Long associationId;

    private Long limit;

    private Long pageIndex;

    private Long userId;

    public void setPageIndex(long pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Unboxes userId, so calling this before setUserId throws NullPointerException.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
