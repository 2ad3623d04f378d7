package com.beldalix.salezshark.features.shared.utils;

import a.b.c.h;

/**
 * Receives connect and disconnect events forwarded by ServiceConnection while its owner is still
 * reachable.
 */
public interface ServiceConnectionCallback {

    void onServiceConnected(h client);

    void onServiceDisconnected();

}
