package com.beldalix.salezshark.features.phonesync.model;

/**
 * The CRM record a synced phone contact became, kept as JSON in the contact's row
 * ([{"id": ..., "permission": ...}]): its id and the user's record permission (R=4, W=2, D=1).
 */
public class ModuleDetailModel {

    private int id;

    private int permission;

    public int getId() {
        return id;
    }

    public int getPermission() {
        return permission;
    }
}
