/*
 * Adds to elapsedMs the uptime spent between start() and stop() calls.
 */
package com.talrovex.triviaassistant.core.user.session;

import android.os.SystemClock;

/**
 * Adds up the time between each start() and the stop() after it.
 */
public final class SessionTimer {

    private long startedAt = -1;
    long elapsedMs;

    public final void start() {
        // A second start() before stop() restarts the interval, so the time since the first start
        // is not counted.
        startedAt = SystemClock.uptimeMillis();
    }

    /**
     * Does nothing when the timer is not running.
     */
    public final void stop() {
        if (startedAt >= 0) {
            elapsedMs += SystemClock.uptimeMillis() - startedAt;
            startedAt = -1;
        }
    }
}
