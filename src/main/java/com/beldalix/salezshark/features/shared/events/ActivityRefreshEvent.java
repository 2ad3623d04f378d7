/*
 * Carries no data, so an instance signals only by its type.
 */
package com.beldalix.salezshark.features.shared.events;

public class ActivityRefreshEvent {
}
