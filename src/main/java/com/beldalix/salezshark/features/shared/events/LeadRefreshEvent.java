package com.beldalix.salezshark.features.shared.events;

/**
 * Event to Refresh Lead List
 */
public class LeadRefreshEvent {
}
