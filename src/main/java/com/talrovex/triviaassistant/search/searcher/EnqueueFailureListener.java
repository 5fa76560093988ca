/*
 * Logs a failed enqueue call from SingleSearchTask and reports it to Crashlytics, wrapped with the
 * original as cause. It does not wake the waiting task, which runs out its own timeout.
 */
package com.talrovex.triviaassistant.search.searcher;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;
import com.talrovex.triviaassistant.util.CrashLogger;

final class EnqueueFailureListener implements OnFailureListener {

    private final SingleSearchTask task;

    EnqueueFailureListener(SingleSearchTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Exception e) {
        CrashLogger.logDebug("Enqueue failed: " + e);
        Crashlytics.logException(new Exception("Enqueue failed", e));
    }
}
