/*
 * Mutable boolean flag holder whose single field is set at construction and can be read or
 * overwritten later.
 */
package com.beldalix.salezshark.features.shared.utils;

class IsValueChanged {

    private boolean isChanged = false;

    public IsValueChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    public boolean getIsValueChanged() {
        return isChanged;
    }

    public void setIsValueChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }
}
