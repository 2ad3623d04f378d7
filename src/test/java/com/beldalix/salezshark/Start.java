package com.beldalix.salezshark;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.Server;

/**
 * The app's start on this machine (README): starts the backend stand-in on a loopback port, points
 * the app at it, starts the manifest's launcher activity (or -Dactivity=CLASS[,key=value...]) and
 * prints what the screen shows after the start and after each step of -Dsteps="STEP;STEP..."
 * (see AppDriver.step).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Server server = Server.start(0);
        System.setProperty("salezshark.host", server.baseUrl());
        try {
            AppDriver app = new AppDriver();
            String activity = System.getProperty("activity", "");
            if (activity.isEmpty()) {
                Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
                activity = launch.getComponent().getClassName();
            }
            app.step("start:" + activity);
            System.out.println(app.screen());
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.trim().isEmpty()) continue;
                System.out.println("> " + step.trim());
                app.step(step.trim());
                System.out.println(app.screen());
            }
        } finally {
            server.stop();
        }
    }
}
