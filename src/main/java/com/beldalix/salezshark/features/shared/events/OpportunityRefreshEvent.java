package com.beldalix.salezshark.features.shared.events;

/**
 * Event to refresh Opportunity List
 */
public class OpportunityRefreshEvent {
}
