package com.beldalix.salezshark.features.authentication.model;

/**
 * Access to one action of a module.
 */
public class SubModuleModel {

    private boolean hasAccess;

    public boolean hasAccess() {
        return hasAccess;
    }
}
