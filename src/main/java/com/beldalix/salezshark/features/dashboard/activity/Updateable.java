/*
 * Declares a single no-argument update callback for implementers to provide.
 */
package com.beldalix.salezshark.features.dashboard.activity;

public interface Updateable {
  void update();
}
