/*
 * Wraps one boolean outcome, fixed in the constructor and read back through isSuccess, with no
 * setter to change it.
 */
package com.beldalix.salezshark.features.shared.events;

public class ContactCreatedEvent {
    private boolean success;

    public ContactCreatedEvent(boolean success){
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
