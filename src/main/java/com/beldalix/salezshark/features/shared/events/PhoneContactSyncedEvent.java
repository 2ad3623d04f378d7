/*
 * Wraps one boolean outcome, fixed at construction and read back through isSuccess; there is no
 * setter.
 */
package com.beldalix.salezshark.features.shared.events;

public class PhoneContactSyncedEvent {
    private boolean success;

    public PhoneContactSyncedEvent(boolean success){
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
