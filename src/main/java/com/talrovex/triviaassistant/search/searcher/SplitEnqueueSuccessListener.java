/*
 * Logs a successful enqueue call from SplitSearchTask, with the data the callable returned and how
 * long that one call took on the device.
 */
package com.talrovex.triviaassistant.search.searcher;

import android.os.SystemClock;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.functions.HttpsCallableResult;
import com.talrovex.triviaassistant.util.CrashLogger;

final class SplitEnqueueSuccessListener implements OnSuccessListener {

    private final SplitSearchTask task;
    /**
     * Uptime in milliseconds, read just before this particular enqueue call. The two calls of one
     * task each carry their own start time.
     */
    private final long startTime;

    SplitEnqueueSuccessListener(SplitSearchTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(Object o) {
        HttpsCallableResult result = (HttpsCallableResult) o;
        // uptimeMillis stops during deep sleep, so this is elapsed time while the device was
        // awake.
        long deviceEnqueueDurationMs = SystemClock.uptimeMillis() - startTime;
        CrashLogger.logDebug("Enqueue successful: " + result.getData() + " device duration ms: " + deviceEnqueueDurationMs);
    }
}
