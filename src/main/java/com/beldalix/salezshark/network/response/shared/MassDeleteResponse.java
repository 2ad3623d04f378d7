/*
 * Reply whose data key is a boolean, left false when the key is missing.
 */
package com.beldalix.salezshark.network.response.shared;

import com.beldalix.salezshark.network.BaseResponse;

public class MassDeleteResponse extends BaseResponse {
    private boolean data;

    public boolean isData() {
        return data;
    }
}
