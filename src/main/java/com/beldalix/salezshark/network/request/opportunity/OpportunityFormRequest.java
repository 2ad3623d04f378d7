/*
 * Builds a request body whose opportunity data sits under the key opportunityParam, with the id
 * written as opportunityId and the field map as values through Gson's SerializedName renames.
 */
package com.beldalix.salezshark.network.request.opportunity;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseRequest;

import java.util.HashMap;

public class OpportunityFormRequest extends BaseRequest {
    @SerializedName("opportunityParam")
    private Params params;
    private Integer userId;

    /**
     * The three constructors let callers send an id alone, an id with values, or values alone; a
     * field left null is omitted by Gson's default serialization.
     */
    public static class Params {
        @SerializedName("opportunityId")
        private Long id;
        @SerializedName("values")
        private HashMap<String, Object> params;

        public Params(long id) {
            this.id = Long.valueOf(id);
        }

        public Params(long id, HashMap<String, Object> params) {
            this.id = Long.valueOf(id);
            this.params = params;
        }

        public Params(HashMap<String, Object> params) {
            this.params = params;
        }
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setUserId(int userId) {
        this.userId = Integer.valueOf(userId);
    }
}
