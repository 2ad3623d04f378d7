/*
 * Asks for a page of records linked to one association: the associated module name, the
 * association id, page limit and index, and the user. Each numeric setter takes a primitive long
 * and boxes it, so these fields are null only until set.
 */
package com.beldalix.salezshark.network.request.shared;

import com.beldalix.salezshark.network.BaseRequest;

public class AssociatedOrderRequest extends BaseRequest {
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
