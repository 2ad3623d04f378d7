/*
 * Same shape as the order request: associated module, association id, page limit and index, and
 * user, held as boxed Longs. Because the setters take primitive longs, a field can be set but
 * never cleared back to null through this class.
 */
package com.beldalix.salezshark.network.request.shared;

import com.beldalix.salezshark.network.BaseRequest;

public class AssociatedProductRequest extends BaseRequest {
    private String associatedModule;
    private Long associationId;
    private Long limit;
    private Long pageIndex;
    private Long userId;

    public void setAssociatedModule(String associatedModule) {
        this.associatedModule = associatedModule;
    }

    public void setAssociationId(long associationId) {
        this.associationId = Long.valueOf(associationId);
    }

    public void setLimit(long limit) {
        this.limit = Long.valueOf(limit);
    }

    public void setPageIndex(long pageIndex) {
        this.pageIndex = Long.valueOf(pageIndex);
    }

    public void setUserId(long userId) {
        this.userId = Long.valueOf(userId);
    }
}
