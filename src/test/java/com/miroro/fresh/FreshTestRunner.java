/*
 * Runs the app's tests under Robolectric while keeping the server package and Jackson out of
 * Robolectric's instrumenting class loader; its constructor also makes sure the server is up and
 * the URL properties are set before a test class runs.
 */
package com.miroro.fresh;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for the app's tests. The stand-in server's classes (and Jackson, whose nodes
 * the server's state hands out) stay in the test's own class loader, so a test reads the one server
 * that the run listener started, not a second copy inside Robolectric's sandbox.
 */
public class FreshTestRunner extends RobolectricTestRunner {

    public FreshTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Also when a test runs without the Surefire listener (e.g. from an IDE).
        StandInServerListener.ensureStarted();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // A package left to the sandbox would get its own copies of static fields, so
        // StandInServer.current() inside a test would not find the server the listener started,
        // and its Jackson nodes would not match the test's classes.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.miroro.fresh.server")
                .doNotAcquirePackage("com.fasterxml.jackson")
                .build();
    }
}
