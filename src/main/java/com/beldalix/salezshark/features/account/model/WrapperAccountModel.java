/*
 * Wraps one account entry: Gson fills accounts from the "crmFieldVOMap" key and permission from
 * "sharingPermission", which reads 0 when that key is absent.
 */
package com.beldalix.salezshark.features.account.model;

import com.google.gson.annotations.SerializedName;

public class WrapperAccountModel {
    @SerializedName("crmFieldVOMap")
    private AccountModel accounts;
    @SerializedName("sharingPermission")
    private int permission;

    public AccountModel getAccounts() {
        return this.accounts;
    }

    public int getPermission() {
        return this.permission;
    }
}
