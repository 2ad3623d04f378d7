package com.beldalix.salezshark.jobs;

import com.beldalix.salezshark.AppDriver;
import com.beldalix.salezshark.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Server;

/** Scratch (helper h9): signed-in session, then -Dsteps. To be deleted. */
@RunWith(RobolectricTestRunner.class)
public class H9Explore {
    @Test
    public void run() throws Exception {
        Server server = Server.start(0);
        System.setProperty("salezshark.host", server.baseUrl());
        try {
            TestSession.signIn(System.getProperty("user", "demo@salezshark.example"), System.getProperty("pw", "Demo@1234"));
            AppDriver app = new AppDriver();
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.trim().isEmpty()) continue;
                System.out.println("> " + step.trim());
                try {
                    app.step(step.trim());
                } catch (Throwable t) {
                    t.printStackTrace(System.out);
                    break;
                }
                System.out.println(app.screen());
            }
        } finally {
            server.stop();
        }
    }
}
