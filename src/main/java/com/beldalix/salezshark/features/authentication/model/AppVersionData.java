package com.beldalix.salezshark.features.authentication.model;

/**
 * Answer of checkApplicationVersion. forceUpdate true means this version may no longer be used.
 */
public class AppVersionData {

    private boolean forceUpdate;

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
