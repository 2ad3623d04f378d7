/*
 * Carries a user id and an account form payload; the Gson annotations send the payload as
 * accountParam, with parts named accountId and values.
 */
package com.beldalix.salezshark.network.request.account;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.network.BaseRequest;

import java.util.HashMap;

/**
 * Class for passing request params while calling account form request
 */

public class AccountFormRequest extends BaseRequest {

    private Integer userId;
    @SerializedName("accountParam")
    private AccountFormRequest.Params params;

    public void setParams(AccountFormRequest.Params params) {
        this.params = params;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The constructor used decides the content: Params(HashMap) leaves id null and Params(long)
     * leaves the map null, so an unset part stays null rather than 0 or empty.
     */
    public static class Params {
        @SerializedName("accountId")
        private Long id;

        @SerializedName("values")
        private HashMap<String, Object> params;

        public Params(long id) {
            this.id = id;
        }

        public Params(long id, HashMap<String, Object> params) {
            this.id = id;
            this.params = params;
        }

        public Params(HashMap<String, Object> params) {
            this.params = params;
        }
    }
}
