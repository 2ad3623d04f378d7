/*
 * Declares no fields or methods, so instances hold no state.
 */
package com.beldalix.salezshark.features.notification.model;

public class SaveDeviceIdModel {
}
