package com.beldalix.salezshark.jobs;

import com.beldalix.salezshark.AppDriver;
import com.beldalix.salezshark.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
public class LeadJobsTest {
    private Server server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = Server.start(0);
        System.setProperty("salezshark.host", server.baseUrl());
        TestSession.signIn("demo@salezshark.example", "Demo@1234");
        app = new AppDriver();
        app.start("com.beldalix.salezshark.features.lead.activity.HomeActivity", "isFromDashbord=1");
        app.item("left_drawer", 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void explore() throws Exception {
        System.out.println(app.screen());
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            System.out.println("> " + step.trim());
            app.step(step.trim());
            System.out.println(app.screen());
        }
    }
}
