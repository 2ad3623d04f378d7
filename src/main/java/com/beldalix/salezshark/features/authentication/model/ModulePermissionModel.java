package com.beldalix.salezshark.features.authentication.model;

/**
 * The signed-in user's module rights ("appModuleMap"), one ModuleModel per module. A module the
 * server leaves out stays null and counts as no access.
 */
public class ModulePermissionModel {

    private ModuleModel lead;

    private ModuleModel contact;

    private ModuleModel notification;

    private ModuleModel activity;

    private ModuleModel account;

    private ModuleModel opportunity;

    public ModuleModel getLead() {
        return lead;
    }

    public ModuleModel getContact() {
        return contact;
    }

    public ModuleModel getNotification() {
        return notification;
    }

    public ModuleModel getActivity() {
        return activity;
    }

    public ModuleModel getAccount() {
        return account;
    }

    public ModuleModel getOpportunity() {
        return opportunity;
    }
}
