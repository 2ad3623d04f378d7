/*
 * Wraps a MyTasksFilterData payload in a BaseResponse through a data field with a getter and a
 * setter; data is null until set.
 */
package com.beldalix.salezshark.network.response.mytasks;

import com.beldalix.salezshark.network.BaseResponse;

public class MyTasksFilterResponse extends BaseResponse {

    private MyTasksFilterData data;

    public MyTasksFilterData getData() {
        return data;
    }

    public void setData(MyTasksFilterData data) {
        this.data = data;
    }


}
