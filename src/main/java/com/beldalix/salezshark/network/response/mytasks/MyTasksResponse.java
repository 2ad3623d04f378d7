/*
 * Carries a MyTasksData payload on top of BaseResponse; data has a getter only and is null until
 * filled.
 */
package com.beldalix.salezshark.network.response.mytasks;

import com.beldalix.salezshark.network.BaseResponse;

public class MyTasksResponse extends BaseResponse {

    private MyTasksData data;

    public MyTasksData getData(){
        return this.data;
    }
}
