/*
 * Receives the Custom Tabs client on connect and a notice on disconnect.
 */
package com.beldalix.salezshark.features.shared.utils;

import android.support.customtabs.CustomTabsClient;

public interface ServiceConnectionCallback {

    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();

}
