package com.beldalix.salezshark.features.shared.utils;

import android.app.Activity;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;

/**
 * Opens a web address in a Custom Tab of a browser that supports them.
 */
public class CustomTabActivityHelper {

    /**
     * Uses the browser that supports Custom Tabs when there is one. Without one, the fallback
     * opens the address when given; with no fallback the intent goes to whichever browser
     * handles the address.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
                                     CustomTabFallback fallback) {
        String packageName = CustomTabsClient.getPackageName(activity, null);

        if (packageName == null && fallback != null) {
            fallback.openUri(activity, uri);
            return;
        }
        if (packageName != null) {
            customTabsIntent.intent.setPackage(packageName);
        }
        customTabsIntent.launchUrl(activity, uri);
    }

    /**
     * Opens the address some other way when no browser supports Custom Tabs.
     */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }
}
