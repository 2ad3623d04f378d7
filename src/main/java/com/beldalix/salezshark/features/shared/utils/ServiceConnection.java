package com.beldalix.salezshark.features.shared.utils;

import a.b.c.h;
import a.b.c.k;

import android.content.ComponentName;

import java.lang.ref.WeakReference;

/**
 * The callback is held weakly so this connection does not keep its owner alive. Once the owner is
 * collected, events are dropped silently.
 */
public class ServiceConnection extends k {

    private WeakReference<ServiceConnectionCallback> mConnectionCallback;

    public ServiceConnection(ServiceConnectionCallback connectionCallback) {
        mConnectionCallback = new WeakReference<>(connectionCallback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, h client) {
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        if (connectionCallback != null) {
            connectionCallback.onServiceConnected(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        if (connectionCallback != null) {
            connectionCallback.onServiceDisconnected();
        }
    }
}
