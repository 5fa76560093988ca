/*
 * Fetches one search result for a question and answer through the Firebase Realtime Database,
 * keyed by the hash of question plus answer under node "d". It first listens for an existing entry
 * for up to 100 ms. If none arrives, it calls the enqueue_v2 callable with the query details and
 * waits up to 5000 ms more. The listener callbacks and the calling thread share a one-element
 * result holder and a semaphore that the callbacks release. The parsed entry comes back as a
 * GoogleCseResult, or as null when nothing usable arrived.
 */
package com.talrovex.triviaassistant.search.searcher;

import android.os.SystemClock;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.talrovex.triviaassistant.auth.AuthManager;
import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.question.GoogleCseResult;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.logging.CrashLog;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class SingleSearchTask implements Callable {

    final private String TAG;

    private final Random random;
    /**
     * Hash of the question text followed by the answer, so the same pair always maps to the same
     * database key.
     */
    private final String queryId;
    final String text;
    final String answer;
    private final int index;

    public SingleSearchTask(String text, String answer, int index) {
        this.text = text;
        this.answer = answer;
        this.index = index;
        this.queryId = String.valueOf((text + answer).hashCode());
        this.random = new Random();

        this.TAG = LogTags.tagFor(SingleSearchTask.class) + "-" + queryId;
    }

    @Override
    public Object call() throws InterruptedException {
        CrashLog.log("Query performance for id: " + queryId);
        // An array holder lets the anonymous listener, which can only capture final locals, set
        // the result that call() returns.
        final SearchResult[] resultHolder = { null };
        // Starts with no permits, so tryAcquire succeeds only after a callback releases one.
        final Semaphore semaphore = new Semaphore(0);

        final ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A snapshot without a data child, such as the value before the entry exists,
                // releases nothing, and the wait goes on.
                if (snapshot.child("data").exists()) {
                    final JSONObject byteSnapshot;
                    try {
                        byteSnapshot = new JSONObject((String) snapshot.child("data").getValue());
                        resultHolder[0] = new GoogleCseResult(text + " " + answer, byteSnapshot);
                    } catch (Exception e) {
                        Crashlytics.log("Failed to read database json with body: " + snapshot);
                        Crashlytics.logException(new Exception("Failed to read database json", e));
                    }
                    // Released even when parsing fails, so the waiting thread wakes and returns
                    // null instead of sitting out the timeout.
                    semaphore.release();
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                Crashlytics.logException(new Exception("Database read cancelled or failed: " + firebaseError.getMessage()));
                // A cancelled read also wakes the waiter and leaves the result null.
                semaphore.release();
            }
        };

        final DatabaseReference query = FirebaseDatabase.getInstance()
                .getReference("d")
                .child(queryId);
        query.addValueEventListener(listener);

        // a cached result is expected quickly; otherwise the search is enqueued
        final long timeoutMs = 100L;
        // A permit here means the entry was already present, so no enqueue call is made and a
        // cache hit is logged.
        if (!semaphore.tryAcquire(timeoutMs, TimeUnit.MILLISECONDS)) {
            final FirebaseFunctions functions = FirebaseFunctions.getInstance();

            final Map<String, Object> data = new HashMap<>();
            data.put("queryId", queryId);
            data.put("question", text);
            data.put("answer", answer);
            data.put("index", index);
            // The seed is a random value from 0 to 7. uid is added only when AuthManager holds
            // one.
            data.put("seed", random.nextInt(8));
            final AuthManager authManager = AuthManager.getInstance();
            if (authManager.uid != null) {
                data.put("uid", authManager.uid);
            }
            final long startTime = SystemClock.uptimeMillis();
            functions.getHttpsCallable("enqueue_v2").call(data)
                    .addOnSuccessListener(new EnqueueSuccessListener(this, startTime))
                    .addOnFailureListener(new EnqueueFailureListener(this));

            // Waits as long as FirebaseSearcher does, 5000 ms. After that the result stays null.
            semaphore.tryAcquire(5000, TimeUnit.MILLISECONDS);
        } else {
            Analytics.logEvent("search_cache_acquired");
        }

        // The listener is removed on both paths, so later changes to the entry no longer touch
        // this task's holder or semaphore.
        query.removeEventListener(listener);
        CrashLog.reset();
        // This is null after a read error, unparsable data or no data in time. FirebaseSearcher
        // replaces null with EmptySearchResult.
        return resultHolder[0];
    }
}
