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
public class ActivityJobsTest {
    private Server server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = Server.start(0);
        System.setProperty("salezshark.host", server.baseUrl());
        TestSession.signIn("demo@salezshark.example", "Demo@1234");
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void show(String step) throws Exception {
        System.out.println("> " + step);
        app.step(step);
        System.out.println(app.screen());
    }

    @Test
    public void explore() throws Exception {
        for (String s : System.getProperty("xsteps", "").split(";")) if (!s.trim().isEmpty()) show(s.trim());
    }
}
