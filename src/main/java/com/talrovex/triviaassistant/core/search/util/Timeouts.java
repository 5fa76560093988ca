/*
 * Holds the inactivity timeout, 600,000 ms, which is ten minutes converted by TimeUnit.
 */
package com.talrovex.triviaassistant.core.search.util;

import java.util.concurrent.TimeUnit;

public final class Timeouts {

    /**
     * The assistant stops itself after this long without a search.
     */
    public static final long inactivityTimeoutMs = TimeUnit.MINUTES.toMillis(10);
}
