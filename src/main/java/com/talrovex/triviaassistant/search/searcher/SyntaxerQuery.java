package com.talrovex.triviaassistant.search.searcher;

import android.os.SystemClock;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.talrovex.triviaassistant.auth.AuthManager;
import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.question.AnswerSource;
import com.talrovex.triviaassistant.logging.CrashLog;
import com.talrovex.triviaassistant.util.CrashLogger;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Looks up a stored result under the question's id and only calls the "syntaxer" function when
 * none arrives within 100 ms. Returns the parsed result, or null.
 */
public class SyntaxerQuery implements Callable {

    final String question;
    final static String LOG_TAG = LogTags.tagFor(SyntaxerQuery.class);
    private final String queryId;
    private final Random random;

    @Override
    public Object call() throws InterruptedException {
        CrashLog.log("Syntaxer query performance for id: " + queryId);
        // One-element array so the listener can hand its result back to this method.
        final AnswerSource[] answerSources = {null};
        // Starts with zero permits, so an acquire only succeeds after the listener releases one.
        Semaphore blockerSemaphore = new Semaphore(0);
        SyntaxerResultListener syntaxerResultListener = new SyntaxerResultListener(this, answerSources, blockerSemaphore);

        com.google.firebase.database.FirebaseDatabase database = com.google.firebase.database.FirebaseDatabase.getInstance();
        com.google.firebase.database.DatabaseReference ref = database.getReference("pos_d").child(queryId);
        ref.addValueEventListener(syntaxerResultListener);

        // Gives the listener 100 ms to deliver an existing value before the remote call is made.
        boolean acquired = blockerSemaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
        if (!acquired) {
            Map<String, Object> data = new HashMap<>();
            data.put("queryId", queryId);
            data.put("question", question);
            // Seed is in the range 0 to 7.
            data.put("seed", random.nextInt(8));
            AuthManager auth = AuthManager.getInstance();
            if (auth.uid != null) {
                data.put("uid", auth.uid);
            }

            // If we didn't read from cache in time, make the call to the syntaxer
            long requestStartTime = SystemClock.uptimeMillis();
            // These callbacks only log. The result still arrives through the listener, and the
            // acquire below waits for the listener's release as long as FirebaseSearcher waits
            // for the syntax, 3000 ms. After that the result stays null.
            FirebaseFunctions.getInstance()
                    .getHttpsCallable("syntaxer")
                    .call(data)
                    .addOnSuccessListener(httpsCallableResult -> {
                        long requestEndTime = SystemClock.uptimeMillis();
                        CrashLogger.logDebug("Syntaxer successful: " + httpsCallableResult.getData() + " device duration ms: " + (requestEndTime - requestStartTime));
                    })
                    .addOnFailureListener((com.google.android.gms.tasks.OnFailureListener) e -> {
                        CrashLogger.logDebug("Syntaxer failed: " + String.valueOf(e));
                        com.crashlytics.android.Crashlytics.logException(new Exception("Syntaxer failed", e));
                    });
            // Wait for the database value to be updated
            blockerSemaphore.tryAcquire(3000, TimeUnit.MILLISECONDS);
        } else {
            Analytics.logEvent("syntaxer_cache_acquired");
        }
        // Detached after the wait so later updates don't release the semaphore again.
        ref.removeEventListener(syntaxerResultListener);

        CrashLog.reset();
        // Null when the value failed to parse, the read reported an error or no value came in time.
        return answerSources[0];
    }

    public SyntaxerQuery(String question) {
        this.question = question;
        // Equal question text always yields the same id, so identical questions share one stored
        // result. A null question throws NullPointerException here.
        this.queryId = String.valueOf(question.hashCode());
        this.random = new Random();
    }
}
