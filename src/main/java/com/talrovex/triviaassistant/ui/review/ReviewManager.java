/*
 * Keeps state for asking the user to rate the app. A process-wide instance stores a prompt
 * deadline and a launch count in private preferences, while static helpers open the store listing,
 * record a review in Firestore and read usage counters from the user's extras. Call initialize
 * before getInstance; the dialog listeners call deferPrompt with oneYearMillis or
 * threeHoursMillis.
 */
package com.talrovex.triviaassistant.ui.review;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.SetOptions;
import com.talrovex.triviaassistant.data.DataLoadFailureListener;
import com.talrovex.triviaassistant.data.ReviewWriteCallback;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.data.firestore.FirestoreField;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ReviewManager {
    private static final String tag = LogTags.tagFor(ReviewManager.class);

    /**
     * Preference key for the deadline written by deferPrompt, measured on the
     * SystemClock.elapsedRealtime() clock. The key string stands as is.
     */
    private static final String REVIEW_ASK_DEFERRED_MILLIS = "last.show.time";

    /**
     * 31,536,000,000 ms; eighteen hours is 64,800,000 and three hours 10,800,000.
     */
    public static final long oneYearMillis = TimeUnit.DAYS.toMillis(365);
    public static final long eighteenHoursMillis = TimeUnit.HOURS.toMillis(18);
    public static final long threeHoursMillis = TimeUnit.HOURS.toMillis(3);

    @SuppressLint("StaticFieldLeak")
    private static ReviewManager instance;

    /**
     * Must run before getInstance, which returns null until then; a repeat call replaces the
     * instance.
     */
    public static void initialize(Context context) {
        instance = new ReviewManager(context);
    }

    public static ReviewManager getInstance() {
        return instance;
    }

    public final Context appContext;
    public final SharedPreferences prefs;
    private ReviewManager(Context context) {
        // Only the application context is kept, so the static instance does not hold an activity.
        appContext = context.getApplicationContext();
        prefs = context.getSharedPreferences("how.about.you.rate", Context.MODE_PRIVATE);
    }

    public static void openStoreListing(Activity activity) {
        // A null activity makes this a no-op.
        if (activity != null) {
            String appPackageName = activity.getPackageName();
            // The market scheme opens the store app; if starting it throws, the failure goes to
            // Crashlytics and the https listing page is opened instead, and that second start is
            // not caught.
            try {
                activity.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackageName)));
            } catch (Exception e) {
                Crashlytics.logException(new Exception("Play store deep link failed for review button", e));
                activity.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    public static void recordReview(int rating, String text) {
        UserDataManager userDataManager = UserDataManager.getInstance();

        // Nothing is written when no user document is loaded.
        if (userDataManager.getUserDocument() != null) {
            DocumentReference userReviewsDocument =
                    userDataManager.firestore.collection(FirestoreField.ROOT_LEVEL_REVIEWS_COLLECTION.key)
                            .document(userDataManager.auth.currentUser.getUid());

            Map<String, Object> userReviewDoc = new HashMap<>();
            userReviewDoc.put(FirestoreField.LAST_REVIEW_WHEN.key, FieldValue.serverTimestamp());

            // Merge keeps the other fields of the review document, which is keyed by the signed-in
            // user's id, while setting the server-side timestamp. The rating and text go to
            // ReviewWriteCallback only after that write succeeds, and failures go to the shared
            // failure listener.
            userReviewsDocument.set(
                    userReviewDoc,
                    SetOptions.merge())
                    .addOnSuccessListener(new ReviewWriteCallback(
                            userReviewsDocument,
                            rating,
                            text))
                    .addOnFailureListener(DataLoadFailureListener.INSTANCE);
        }
    }

    /**
     * Example: at elapsed realtime 1,000 ms with threeHoursMillis (10,800,000), the stored
     * deadline is 10,801,000.
     */
    public final void deferPrompt(long durationMillis) {
        prefs.edit()
                .putLong(REVIEW_ASK_DEFERRED_MILLIS, SystemClock.elapsedRealtime() + durationMillis)
                .apply();
    }

    /**
     * Counts one more launch under "app.launches", the count showReviewPrompt reads.
     */
    public final void incrementLaunchCount() {
        // A missing count reads as 0, so the first call stores 1; apply writes asynchronously.
        prefs.edit().putInt("app.launches", prefs.getInt("app.launches", 0) + 1).apply();
    }

    public static long getSearchCount() {
        // A missing key yields 0; a present value is unboxed as a Long.
        Map userExtras = Collections.unmodifiableMap(UserDataManager.getInstance().extras);
        return userExtras == null ? 0 :
                userExtras.containsKey(FirestoreField.SEARCHES.key) ? (long) userExtras.get(FirestoreField.SEARCHES.key) : 0;
    }

    public static long getFailedSearchCount() {
        Map userExtras = Collections.unmodifiableMap(UserDataManager.getInstance().extras);
        return userExtras == null ? 0 :
                userExtras.containsKey(FirestoreField.FAILED_SEARCHES.key) ? (long) userExtras.get(FirestoreField.FAILED_SEARCHES.key) : 0;
    }

    public static boolean hasBoughtTokens() {
        Map userExtras = Collections.unmodifiableMap(UserDataManager.getInstance().extras);
        // True only when the stored purchase count is above zero.
        return userExtras == null ? false :
                userExtras.containsKey(FirestoreField.TOKENS_BOUGHT.key) ? (long) userExtras.get(FirestoreField.TOKENS_BOUGHT.key) > 0 : false;
    }
}
