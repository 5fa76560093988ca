/*
 * Logs a failed enqueue call from SplitSearchTask and reports it to Crashlytics with the original
 * as cause. Each of the task's two enqueue calls gets its own listener, and neither wakes the
 * task's waits.
 */
package com.talrovex.triviaassistant.search.searcher;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;
import com.talrovex.triviaassistant.util.CrashLogger;

final class SplitEnqueueFailureListener implements OnFailureListener {

    private final SplitSearchTask task;

    SplitEnqueueFailureListener(SplitSearchTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Exception e) {
        CrashLogger.logDebug("Enqueue failed: " + e);
        Crashlytics.logException(new Exception("Enqueue failed", e));
    }
}
