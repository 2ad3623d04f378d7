package com.beldalix.salezshark.features.shared.events;

/**
 * Event posted when the owner has changed
 */
public class OwnerChangedEvent {
}
