/*
 * Runs as a foreground service that turns a screenshot or a tap on the floating head into an
 * answered question. Both triggers check the cached token count, count the search and hand a
 * bitmap to search, which reads the question, queries the searcher (plus a syntax lookup when
 * multisearch is on), scores the answers and shows the highlighted result as a repeated toast.
 * Notification id 271 is shared with DurationListener, which rebuilds it when the token count
 * changes, while search rebuilds it with the question just read. An inactivity task stops the
 * service unless a search reposts it, and onDestroy undoes what onCreate registered.
 */
package com.talrovex.triviaassistant;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableString;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.talrovex.triviaassistant.ui.AppSettings;
import com.talrovex.triviaassistant.ui.FloatingSearchHead;
import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.screenshot.ScreenshotListener;
import com.talrovex.triviaassistant.screenshot.ScreenshotObserver;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.profile.ProfileStore;
import com.talrovex.triviaassistant.answer.message.AnswerMessage;
import com.talrovex.triviaassistant.search.searcher.FirebaseSearcher;
import com.talrovex.triviaassistant.search.searcher.Searcher;
import com.talrovex.triviaassistant.answer.tactic.AnswerScorer;
import com.talrovex.triviaassistant.question.SearchResult;
import com.talrovex.triviaassistant.question.AnswerSource;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.search.result.EmptySyntaxResult;
import com.talrovex.triviaassistant.ocr.OcrQuestionReader;
import com.talrovex.triviaassistant.ocr.ProfileQuestionReader;
import com.talrovex.triviaassistant.ocr.QuestionReader;
import com.talrovex.triviaassistant.core.search.util.Timeouts;
import com.talrovex.triviaassistant.logging.CrashLog;
import com.talrovex.triviaassistant.core.user.limits.LimitsPanel;
import com.talrovex.triviaassistant.core.user.session.SessionTimer;
import com.talrovex.triviaassistant.data.SearchFailureListener;
import com.talrovex.triviaassistant.data.TokenCountListener;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.ui.text.TextHighlighter;
import com.talrovex.triviaassistant.ui.capture.ScreenCapture;
import com.talrovex.triviaassistant.ui.notification.TokenNotificationFactory;
import com.talrovex.triviaassistant.ui.review.ObservableFlag;
import com.talrovex.triviaassistant.warming.FunctionWarmer;

import java.util.List;
import java.util.concurrent.Future;

public class AssistantService extends Service implements FloatingSearchHead.OnTapListener, ScreenshotListener {

    private static final String TAG = LogTags.tagFor(AssistantService.class);

    /**
     * Holds the pending inactivity stop; resetInactivityTimeout removes and reposts timeoutTask so
     * only one copy waits at a time.
     */
    private Handler timeoutHandler;
    /**
     * Posts the answer toasts.
     */
    private Handler toastHandler;
    /**
     * Null until a question is first read; DurationListener reads it to rebuild the notification
     * when the token count changes.
     */
    Question lastQuestion;
    /**
     * Written by DurationListener and read when search rebuilds the notification, so it is 0 until
     * the first token count update.
     */
    long tokenCount;
    NotificationManagerCompat notifier;
    /**
     * Assigned in search before the toast runnables are posted, because SearchResultToast cancels
     * this toast first and needs it set.
     */
    Toast toast;
    private QuestionReader questionReader;
    private Searcher engineManager;
    private ContentObserver screenshotObserver;
    private Vibrator vibrator;
    private TokenCountListener tokenListener;
    private SessionTimer sessionTimer;
    private Runnable timeoutTask;
    /**
     * Counts questions read in this session; reset on each non-stop start command and logged on
     * destroy only when above 0.
     */
    private int searchCount;
    private FloatingSearchHead floatingHead;
    private FunctionWarmer warmer;

    /**
     * If this service is running.
     */
    public static final ObservableFlag RUNNING = new ObservableFlag();

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        // Keep this instance alive in foreground
        startForeground(271, TokenNotificationFactory.buildTokenNotification(this, -1, null));
        notifier = NotificationManagerCompat.from(this);
        //Create the duration listener
        tokenListener = new DurationListener(this);
        // Registered on every creation, whatever the flag says: onStartCommand sets it only after
        // onCreate, and onDestroy always sets it false.
        UserDataManager.getInstance().addStateListener(tokenListener);
        toastHandler = new Handler();
        //Schedule kill service handles
        timeoutHandler = new Handler();
        // The profile-based reader is used only when the stored configuration names a profile the
        // store knows; any other value, including one the store returns null for, falls back to
        // OCR.
        String profileConfiguration = AppSettings.getProfileConfiguration();
        if (ProfileStore.getInstance().getProfile(profileConfiguration) != null) {
            questionReader = new ProfileQuestionReader(getApplicationContext());
        } else {
            questionReader = new OcrQuestionReader(getApplicationContext());
        }
        //Create the engine manager
        engineManager = new FirebaseSearcher();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        //Setup screenshot detection
        screenshotObserver = ScreenshotObserver.register(getContentResolver(), this);
        sessionTimer = new SessionTimer();
        // The timer runs while the service idles and is paused around each search by both
        // triggers.
        sessionTimer.start();
        // Timer
        timeoutTask = new InactivityTimeoutTask(this, context);
        // Arms the first stop, so the service ends after Timeouts.inactivityTimeoutMs unless a
        // search resets the delay.
        resetInactivityTimeout();
        // Synced for the service's lifetime; onDestroy turns this off and does the same for
        // "pos_d", which is synced here only when multisearch is on.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("d").keepSynced(true);
        if (AppSettings.isMultisearch()) {
            com.google.firebase.database.FirebaseDatabase.getInstance().getReference("pos_d").keepSynced(true);
        }
        floatingHead = new FloatingSearchHead(this);
        // Taps on the head are delivered to onTap.
        floatingHead.listener = this;
        warmer = new FunctionWarmer();
        warmer.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // A null intent is what the system passes when restarting a sticky service, and then the
        // result stays START_STICKY; any explicit intent, stop or start, returns START_NOT_STICKY.
        int result = START_STICKY;
        if (intent != null) {
            final String action = intent.getAction();
            // The stop action clears RUNNING and removes the foreground notification before
            // stopSelf; any other action marks the service running and starts a fresh search
            // count.
            if (action != null && action.equals("com.talrovex.assistant.easter.egg.lol.whats.up.STOP")) {
                RUNNING.setValue(false);
                stopForeground(true);
                stopSelf();
            } else {
                RUNNING.setValue(true);
                searchCount = 0;
            }
            result = START_NOT_STICKY;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what onCreate registered, so no screenshot or token callback reaches this
        // instance after destroy.
        getContentResolver().unregisterContentObserver(screenshotObserver);
        UserDataManager.getInstance().removeStateListener(tokenListener);
        sessionTimer.stop();
        warmer.stop();
        timeoutHandler.removeCallbacks(timeoutTask);
        timeoutHandler.removeCallbacks(null);
        RUNNING.setValue(false);
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("d").keepSynced(false);
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("pos_d").keepSynced(false);
        Bundle bundle;
        // For example, three searches log searches_per_session with both searches and value set to
        // 3.
        if (searchCount > 0) {
            bundle = new Bundle();
            bundle.putLong("searches", searchCount);
            bundle.putLong("value", (long) searchCount);
            Analytics.firebase.logEvent("searches_per_session", bundle);
        }
        if (floatingHead != null) {
            // The view is removed only if the head created one, since removeView on a view that
            // was never added would fail.
            if (floatingHead.view != null) {
                floatingHead.windowManager.removeView(floatingHead.view);
            }
        }
    }

    @Override
    public final void onScreenshotCaptured(final String s) {
        // The session timer is paused while the trigger is handled and restarted at the end of
        // both branches.
        sessionTimer.stop();
        LimitsPanel.getInstance().dismiss();
        // Only a positive cached count allows a search; zero or less vibrates the error pattern
        // and nothing is counted.
        if (UserDataManager.getInstance().getCachedTokenCount() > 0) {
            Analytics.firebase.logEvent("screenshot_search", new Bundle());
            CrashLog.log("Total assistant search with Screenshot");
            resetInactivityTimeout();
            //Create the screenshot bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The argument is the screenshot file path reported by the observer; decodeFile
            // returns null when it cannot decode it.
            final Bitmap bitmap = BitmapFactory.decodeFile(s, options);
            // As with a failed capture, an undecodable file is neither counted nor searched.
            if (bitmap != null) {
                //Perform the actual search
                UserDataManager.getInstance().incrementSearches();
                search(bitmap);
            } else {
                vibrateError();
            }
            CrashLog.reset();
        } else {
            vibrateError();
        }
        sessionTimer.start();
    }

    @Override
    public final void onScreenshotFailed() {
        vibrateError();
    }

    @Override
    public final void onTap() {
        sessionTimer.stop();
        LimitsPanel.getInstance().dismiss();
        if (UserDataManager.getInstance().getCachedTokenCount() > 0) {
            Analytics.firebase.logEvent("on_screen_display_search", new Bundle());
            // A null capture vibrates the error and skips both the inactivity reset and the search
            // count.
            final Bitmap bitmap = ScreenCapture.capture();
            if (bitmap != null) {
                CrashLog.log("Total assistant search with OSD");
                resetInactivityTimeout();
                UserDataManager.getInstance().incrementSearches();
                search(bitmap);
                CrashLog.reset();
            } else {
                vibrateError();
            }
        } else {
            vibrateError();
        }
        sessionTimer.start();
    }

    /**
     * Runs synchronously on the caller's thread; the head is made translucent for the duration and
     * opaque again in finally whatever the outcome.
     */
    private void search(Bitmap bitmap) {
        if (floatingHead != null) {
            floatingHead.setOpaque(false);
        }

        try {
            // Start of the total_duration_ms metric logged on success.
            final long startTime = SystemClock.uptimeMillis();
            //First read the question from the bitmap
            final Question parsed = questionReader.readQuestion(bitmap);
            // An unreadable question reports false to onSearchFailed and a null engine result
            // reports true; the search is already counted in both cases.
            if (parsed == null) {
                Toast.makeText(this, "Failed to read question", Toast.LENGTH_SHORT).show();
                vibrateError();
                UserDataManager.getInstance().onSearchFailed(false);
                return;
            }
            //Indicate that we have the question
            lastQuestion = parsed;
            // Reposts notification 271 so it shows the question just read with the current token
            // count.
            Notification notification = TokenNotificationFactory.buildTokenNotification(this, tokenCount, lastQuestion);
            notifier.notify(271, notification);
            if (!AppSettings.isVibrationDisabled() && vibrator != null) {
                // A single 50 ms pulse marks a read question, unlike the double 100 ms pulse of
                // vibrateError; -1 plays it once.
                final long[] pattern = {0, 50};
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                } else {
                    vibrator.vibrate(pattern, -1);
                }
            }
            searchCount++;

            // The syntax lookup is submitted before the engine search and awaited only after
            // search returns, so the two can overlap.
            Future<AnswerSource> services = AppSettings.isMultisearch() ? engineManager.submitSyntax(parsed) : null;
            final List<SearchResult> engineResultFutures = engineManager.search(parsed);
            if (engineResultFutures == null) {
                vibrateError();
                UserDataManager.getInstance().onSearchFailed(true);
                return;
            }
            //Search engines result
            //Add all of the results together, and get the answer.
            //Give a default value when multisearch is disabled
            AnswerSource multisearchResult = AppSettings.isMultisearch() ? engineManager.awaitSyntax(services) : new EmptySyntaxResult();
            CrashLog.log("Engine execution");
            AnswerMessage answerMessage = AnswerScorer.scoreAnswers(parsed, engineResultFutures, multisearchResult);
            CrashLog.reset();
            CrashLog.log("User message creation");
            final String text = answerMessage.buildDisplayMessage();
            CrashLog.reset();
            // The reader's layout flag decides the toast position and is passed on to each
            // SearchResultToast.
            final boolean onLeft = questionReader.isQuestionOnTop();
            final SpannableString ss = TextHighlighter.highlight(text, parsed, answerMessage.context);
            toast = TextHighlighter.makeToast(getApplicationContext(), ss, onLeft);

            SearchResultToast toastRunnable = new SearchResultToast(this, ss, onLeft);

            // Posted at 0, 3650 and 7300 ms; each run replaces the previous toast with a fresh one
            // of the same text.
            toastHandler.post(toastRunnable);
            //Show the message three times, 3.65 seconds apart
            toastHandler.postDelayed(toastRunnable, 3650);
            toastHandler.postDelayed(toastRunnable, 7300);

            Bundle metric;
            metric = new Bundle();
            metric.putLong("success", 1);
            // For example, a search started at uptime 10000 ms and logged at 12500 ms reports
            // 2500.
            metric.putLong("total_duration_ms", SystemClock.uptimeMillis() - startTime);
            metric.putBoolean("multisearch_enabled", AppSettings.isMultisearch());
            Analytics.firebase.logEvent("search", metric);
            UserDataManager userDataManager = UserDataManager.getInstance();
            com.google.firebase.firestore.DocumentReference document = userDataManager.getUserDocument();
            // The token is taken in Firestore only when a user document exists; transaction
            // failures go to SearchFailureListener.
            if (document != null) {
                // Reached only after the toasts are posted, so the early returns and the catch
                // block charge no token in Firestore.
                userDataManager.firestore.runTransaction(transaction -> UserDataManager.decrementTokens(document, transaction)).addOnFailureListener(SearchFailureListener.INSTANCE);
            }
        } catch (Exception e) {
            // Any exception from reading, searching or scoring logs a search event with success 0
            // and reports onSearchFailed(false).
            Crashlytics.logException(new Exception("Could not perform search", e));
            vibrateError();
            Bundle bundle = new Bundle();
            bundle.putString("exception_message", e.getMessage());
            bundle.putString("exception_type", e.getClass().getName());
            bundle.putLong("success", 0);
            Analytics.firebase.logEvent("search", bundle);
            UserDataManager.getInstance().onSearchFailed(false);
        } finally {
            if (floatingHead != null) {
                floatingHead.setOpaque(true);
            }
        }
    }

    private void vibrateError() {
        if (!AppSettings.isVibrationDisabled() && vibrator != null) {
            // Waits 0 ms, vibrates 100 ms, pauses 50 ms, vibrates 100 ms; -1 plays the pattern
            // once.
            final long[] pattern = {0, 100, 50, 100};
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
            } else {
                //noinspection deprecation
                vibrator.vibrate(pattern, -1);
            }
        }
    }

    /**
     * Reset the timeout timer to zero. The app will close without touching the app after the given milliseconds.
     */
    private void resetInactivityTimeout() {
        // Removing first cancels the earlier deadline, so each search restarts the full delay
        // rather than adding a second stop.
        timeoutHandler.removeCallbacks(timeoutTask);
        timeoutHandler.postDelayed(timeoutTask, Timeouts.inactivityTimeoutMs);
    }
}
