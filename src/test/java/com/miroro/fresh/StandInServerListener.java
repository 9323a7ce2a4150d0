/*
 * Starts the test backend, StandInServer, publishes its URLs as system properties from both the
 * run's start and the test runner, and stops the current server when the run ends.
 */
package com.miroro.fresh;

import com.miroro.fresh.server.StandInServer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Surefire run listener (pom.xml): brings the stand-in backend up on a free port before the
 * first test and points the app at it (system properties read by BaseUrl).
 */
public class StandInServerListener extends RunListener {

    public static final String BASE_URL_PROPERTY = "fresh.base.url";
    public static final String IMG_URL_PROPERTY = "fresh.img.url";

    /** Starts the server once and sets fresh.base.url / fresh.img.url; returns the server. */
    public static synchronized StandInServer ensureStarted() {
        // Port 0 leaves the port to the system, so the URLs are read back from the server;
        // synchronized keeps the runner and the listener from running this at the same time.
        StandInServer server = StandInServer.start(0);
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl());
        System.setProperty(IMG_URL_PROPERTY, server.imageUrl());
        return server;
    }

    @Override
    public void testRunStarted(Description description) {
        ensureStarted();
    }

    @Override
    public void testRunFinished(Result result) {
        // Looks the server up rather than keeping one, since the runner may have called
        // ensureStarted too; null means none is running.
        StandInServer server = StandInServer.current();
        if (server != null) {
            server.stop();
        }
    }
}
