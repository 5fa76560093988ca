/*
 * Fetches search results for one answer under two question texts and merges them into a single
 * result. call() sends both enqueue requests first, then waits for the first entry in the Firebase
 * Realtime Database. The second entry gets only what remains of a 5000 ms budget, minus 250 ms.
 * The second entry's items are appended to the first entry's items, and the merged JSON is
 * returned as a GoogleCseResult; without the first entry, call() returns null.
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
import com.talrovex.triviaassistant.question.GoogleCseResult;
import com.talrovex.triviaassistant.logging.CrashLog;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class SplitSearchTask implements Callable {

    final private String TAG;

    private final Random random;
    private final String firstText;
    private final String firstQueryId;
    private final String secondText;
    private final String secondQueryId;
    private final String answer;
    private final int index;
    private final long timeoutMs;

    public SplitSearchTask(String firstText, String secondText, String answer, int index) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.answer = answer;
        this.index = index;
        this.timeoutMs = 5000;
        this.firstQueryId = hashId(firstText, answer);
        this.secondQueryId = hashId(secondText, answer);
        this.random = new Random();

        this.TAG = LogTags.tagFor(SplitSearchTask.class) + "-" + answer + " - " + firstQueryId;
    }

    @Override
    public Object call() throws InterruptedException, JSONException {
        final long startTime = SystemClock.uptimeMillis();
        // Both requests go out before any wait, so neither request is held back by the other's
        // result.
        enqueue(firstQueryId, firstText);
        enqueue(secondQueryId, secondText);

        JSONObject firstJson = queryDatabase(firstQueryId, timeoutMs);

        final long firstDuration = SystemClock.uptimeMillis() - startTime;
        // If the first entry took 3000 ms, the second gets 5000 - 3000 - 250 = 1750 ms. If the
        // first took 4750 ms or more, the second is not awaited at all.
        final long secondIndexTimeoutMs = timeoutMs - firstDuration - 250;

        JSONObject secondJson = null;
        if (secondIndexTimeoutMs > 0) {
            secondJson = queryDatabase(secondQueryId, secondIndexTimeoutMs);
        }
        // Without the first result there is none. FirebaseSearcher replaces null with
        // EmptySearchResult.
        if (firstJson == null) {
            return null;
        }
        // getJSONArray throws JSONException when the first entry has no items array.
        // FirebaseSearcher sees that as a failed future, logs it and uses an empty result.
        JSONArray firstItems = firstJson.getJSONArray("items");
        if (secondJson == null) {
            // A missing second entry is only reported, and the first entry's items are returned
            // alone.
            Crashlytics.logException(new Exception("Failed to get extra JSON in Stratton mode."));
        } else {
            JSONArray secondItems = secondJson.getJSONArray("items");
            // Second-text items are appended after the first entry's own items, keeping their
            // order.
            for (int i = 0; i < secondItems.length(); i++) {
                firstItems.put(secondItems.get(i));
            }
            firstJson = firstJson.put("items", firstItems);
        }

        // The result is labelled with the first text and the answer, even when second items were
        // merged in.
        return new GoogleCseResult(firstText + " " + answer, firstJson);
    }

    private JSONObject queryDatabase(String queryId, long timeoutMs) throws InterruptedException {
        CrashLog.log("Query performance for id: " + queryId);
        // An array holder lets the anonymous listener set the value this method returns.
        final JSONObject[] resultHolder = { null };
        final Semaphore semaphore = new Semaphore(0);

        final ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Only snapshots with a data child wake the waiter. A parse failure still releases
                // the semaphore and leaves the holder null.
                if (snapshot.child("data").exists()) {
                    final JSONObject byteSnapshot;
                    try {
                        byteSnapshot = new JSONObject((String) snapshot.child("data").getValue());
                        resultHolder[0] = byteSnapshot;
                    } catch (Exception e) {
                        Crashlytics.log("Failed to read database json with body: " + snapshot);
                        Crashlytics.logException(new Exception("Failed to read database json", e));
                    }
                    semaphore.release();
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                Crashlytics.logException(new Exception("Database read cancelled or failed: " + firebaseError.getMessage()));
                semaphore.release();
            }
        };

        final DatabaseReference query = FirebaseDatabase.getInstance()
                .getReference("d")
                .child(queryId);
        query.addValueEventListener(listener);

        // a timeout of -1 waits until the data arrives
        final boolean successfullyAcquired;
        if (timeoutMs == -1) {
            semaphore.acquire();
            successfullyAcquired = true;
        } else {
            successfullyAcquired = semaphore.tryAcquire(timeoutMs, TimeUnit.MILLISECONDS);
        }
        // On timeout the listener is removed and null is returned, so a late entry cannot change
        // this call's result.
        if (!successfullyAcquired) {
            query.removeEventListener(listener);
            return null;
        }

        query.removeEventListener(listener);
        CrashLog.reset();
        return resultHolder[0];
    }

    /**
     * Same key scheme as SingleSearchTask, so an identical text and answer pair shares one
     * database entry across both task types.
     */
    private static String hashId(String text, String answer) {
        return String.valueOf((text + answer).hashCode());
    }

    private void enqueue(String queryId, String text) {
        final FirebaseFunctions functions = FirebaseFunctions.getInstance();

        final Map<String, Object> data = new HashMap<>();
        data.put("queryId", queryId);
        data.put("question", text);
        data.put("answer", answer);
        data.put("index", index);
        data.put("seed", random.nextInt(8));
        // Unlike SingleSearchTask's request, this one sets multi to true. The other fields match.
        data.put("multi", true);
        final AuthManager authManager = AuthManager.getInstance();
        if (authManager.uid != null) {
            data.put("uid", authManager.uid);
        }
        final long startTime = SystemClock.uptimeMillis();
        functions.getHttpsCallable("enqueue_v2").call(data)
                .addOnSuccessListener(new SplitEnqueueSuccessListener(this, startTime))
                .addOnFailureListener(new SplitEnqueueFailureListener(this));
    }
}
