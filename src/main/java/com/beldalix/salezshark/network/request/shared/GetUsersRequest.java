/*
 * Holds a page index and the calling user; the page index setter takes an Integer, so null is
 * allowed there.
 */
package com.beldalix.salezshark.network.request.shared;

import com.beldalix.salezshark.network.BaseRequest;

public class GetUsersRequest extends BaseRequest {
    private Integer pageIndex;
    private Integer userId;

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setUserId(int userId) {
        this.userId = Integer.valueOf(userId);
    }
}
