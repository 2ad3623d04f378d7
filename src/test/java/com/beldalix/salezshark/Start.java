package com.beldalix.salezshark;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.Server;

/**
 * The app's start on this machine (README): starts the backend stand-in on a loopback port, points
 * the app at it, starts the manifest's launcher activity (or -Dactivity=CLASS[,key=value...]) and
 * prints what the screen shows after the start and after each step of -Dsteps="STEP;STEP..."
 * (see AppDriver.step), then a new intent for another app. -Dstub.server.minAppVersion=VERSION
 * makes the stand-in ask for at least that app version.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private Intent printed;

    @Test
    public void run() throws Exception {
        Server server = Server.start(0);
        System.setProperty("salezshark.host", server.baseUrl());
        server.setMinimumAppVersion(System.getProperty("stub.server.minAppVersion"));
        try {
            AppDriver app = new AppDriver();
            String activity = System.getProperty("activity", "");
            if (activity.isEmpty()) {
                Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
                activity = launch.getComponent().getClassName();
            }
            app.step("start:" + activity);
            print(app);
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.trim().isEmpty()) continue;
                System.out.println("> " + step.trim());
                app.step(step.trim());
                print(app);
            }
        } finally {
            server.stop();
        }
    }

    /** The screen, then the intent the app sent to another app since, if any. */
    private void print(AppDriver app) {
        String screen = app.screen();
        if (app.pending() != null && app.pending() != printed) screen += "intent: " + describe(app.pending()) + "\n";
        printed = app.pending();
        System.out.println(screen);
    }

    /** An intent's action, data, categories and package, the permissions it asks for, and the intent a chooser offers. */
    private static String describe(Intent intent) {
        StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) out.append(' ').append(intent.getData());
        if (intent.getCategories() != null) out.append(" category ").append(String.join(",", intent.getCategories()));
        if (intent.getPackage() != null) out.append(" package ").append(intent.getPackage());
        String[] asked = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (asked != null) out.append(" permissions ").append(String.join(",", asked));
        Intent offered = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (offered != null) out.append(" of ").append(describe(offered));
        return out.toString();
    }
}
