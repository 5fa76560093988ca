/*
 * Keeps two Firebase callable functions busy by calling them with a dry-run parameter, in batches
 * whose size and interval come from Remote Config. Each WarmerTask fires its batch and then
 * reposts itself on a dedicated handler thread, so rounds repeat until stop removes them. start
 * schedules tasks only when UserDataManager reports a user document and no restriction. Failures
 * of individual calls are ignored.
 */
package com.talrovex.triviaassistant.warming;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableReference;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class FunctionWarmer {

    static final String TAG = LogTags.tagFor(FunctionWarmer.class);

    /**
     * Shared payload for every warming call, with dry set to 1.
     */
    private static final Map<String, Object> warmingParams = new HashMap<>();

    static {
        warmingParams.put("dry", 1);
    }

    private static final HttpsCallableReference enqueueCallable =
            FirebaseFunctions.getInstance().getHttpsCallable("enqueue_v2");
    private static final HttpsCallableReference syntaxerCallable =
            FirebaseFunctions.getInstance().getHttpsCallable("syntaxer");

    /**
     * Handler on a thread created for each instance. Every round and stop's cleanup run on it.
     */
    private final Handler handler;
    private final List<Runnable> warmers = new ArrayList<>();
    private final UserDataManager userDataManager = UserDataManager.getInstance();

    /**
     * Executor for call-failure callbacks. start creates it lazily and stop clears it.
     */
    private Executor executor;

    public FunctionWarmer() {

        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

        HandlerThread handlerThread =
                new HandlerThread("Warming Handler Thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());

        // Batch size and interval are read from Remote Config once, at construction, so later
        // config changes take effect only in a new instance.
        WarmerTask enqueueWarmer =
                new WarmerTask(
                        config.getLong("enqueue_v2_warmer_num_requests_batch"),
                        config.getLong("enqueue_v2_warmer_request_frequency_ms"),
                        enqueueCallable,
                        "enqueue"
                );

        WarmerTask syntaxerWarmer =
                new WarmerTask(
                        config.getLong("syntaxer_warmer_num_requests_batch"),
                        config.getLong("syntaxer_warmer_request_frequency_ms"),
                        syntaxerCallable,
                        "syntaxer"
                );

        warmers.add(enqueueWarmer);
        warmers.add(syntaxerWarmer);
    }

    /**
     * Schedules each warmer one second out, but only when a user document exists and isRestricted
     * returns false. isRestricted is called once per warmer and can block this thread up to a
     * second each time.
     */
    public final void start() {

        // delay before the first warming round
        final int millisToWait = 1000;

        for (Runnable warmer : warmers) {
            if (warmer != null) {
                //noinspection ConstantConditions
                if (executor == null) {
                    executor = new com.talrovex.triviaassistant.util.executor.DirectExecutor();
                }

                if (userDataManager.hasUserDocument()
                        && !userDataManager.isRestricted(executor)) {

                    handler.postDelayed(
                            warmer,
                            millisToWait
                    );

                }
            }
        }
    }

    /**
     * After this runs, the next start creates a fresh DirectExecutor, because executor is cleared.
     */
    public final void stop() {
        // Runs on the warming thread, after any round in progress has posted its next one.
        handler.post(() -> {
            for (Runnable warmer : warmers) {
                handler.removeCallbacks(warmer);
            }

            executor = null;
        });
    }


    /**
     * One warming loop for a single callable, defined by its batch size, interval and label.
     */
    final class WarmerTask implements Runnable {

        private final long requestCount;
        private final long frequencyMs;
        private final HttpsCallableReference callable;

        final String description;

        private WarmerTask(long requestCount, long frequencyMs, HttpsCallableReference callable, String description) {
            this.requestCount = requestCount;
            this.frequencyMs = frequencyMs;

            this.callable = callable;
            this.description = description;

        }

        /**
         * Sends requestCount calls without waiting for results, then reposts itself after
         * frequencyMs. For example, a batch of 3 with 60000 ms gives three calls per minute. A
         * batch of 0 or less sends nothing but still reschedules.
         */
        @Override
        public final void run() {

            for (int i = 0; i < requestCount; i++) {
                // Failures are delivered on executor to a WarmerCallback, which ignores them.
                // Successes are not observed.
                callable.call(warmingParams).addOnFailureListener(
                        executor,
                        new WarmerCallback(this));
            }

            handler.postDelayed(this, frequencyMs);
        }

    }


}
