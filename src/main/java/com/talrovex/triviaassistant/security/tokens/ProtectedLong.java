/*
 * Keeps a long both plainly and XORed with a random key made per instance. store writes both
 * copies under the lock, and load removes the mask.
 */
package com.talrovex.triviaassistant.security.tokens;

import java.security.SecureRandom;

/**
 * Holds a long twice: plainly in values[0] and masked with a random key, so that an in-memory edit
 * of either copy shows as values[0] != load().
 */
public final class ProtectedLong {

    private final long key = new SecureRandom().nextLong();
    /**
     * Starting at key makes load() return 0 before any store, matching values[0].
     */
    private volatile long masked = key;
    public final long[] values = new long[1];

    public synchronized void store(long value) {
        masked = value ^ key;
        values[0] = value;
    }

    public long load() {
        return masked ^ key;
    }
}
