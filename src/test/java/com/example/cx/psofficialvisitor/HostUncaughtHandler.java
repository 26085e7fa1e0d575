package com.example.cx.psofficialvisitor;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Android's runtime always installs a default uncaught-exception handler before the app starts,
 * and App.onCreate wraps it; the JVM that runs Robolectric has none. This JUnit listener
 * (surefire's "listener" property in pom.xml) installs one that reports like the JVM does.
 */
public class HostUncaughtHandler extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // A handler is installed only when none exists, so one set by the build or by an earlier
        // listener is kept.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                // The output matches the JVM's own report: `Exception in thread "name"` followed
                // by the stack trace.
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                error.printStackTrace();
            });
        }
    }
}
