/*
 * Sets up app-wide services once per process start, before any activity or service runs. onCreate
 * does this in a fixed order: crash reporting first, then notification channels on Android O and
 * later, the "all" messaging topic, the settings, profile, integrity, auth, billing and review
 * singletons, and Firestore, Analytics and Remote Config. Remote Config values are fetched
 * asynchronously and activated only when the fetch succeeds. The word lists load on a separate
 * thread, so onCreate returns without waiting for them.
 */
package com.talrovex.triviaassistant;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.profile.ProfileStore;
import com.talrovex.triviaassistant.scoring.support.WordListLoader;
import com.talrovex.triviaassistant.auth.AuthManager;
import com.talrovex.triviaassistant.auth.integrity.IntegrityManager;
import com.talrovex.triviaassistant.billing.BillingManager;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.util.DebugFlags;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.AppSettings;
import com.talrovex.triviaassistant.ui.review.ReviewManager;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

/**
 * Custom application class.
 */
public class AssistantApplication extends Application {
    private static final String TAG = LogTags.tagFor(AssistantApplication.class);

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is started before every other step, so exceptions thrown by the rest of
        // onCreate can be reported; disabled(false) keeps it on in every build.
        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());

        //
        //  Create our notification channels
        //
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each of the four blocks fetches the NotificationManager again and skips its channel
            // if the service is null. Creating a channel whose id already exists leaves its
            // lights, sound and vibration settings as they were, so changes to these values reach
            // only fresh installs.
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                final String channelName = "Thinker Foreground Service";
                // Notifications are routed by this id string, not by the display name, so renaming
                // the id creates a separate channel.
                NotificationChannel channel = new NotificationChannel("channel",
                        channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Foreground notification required for the background service.");
                channel.enableLights(false);
                // A null sound makes the channel silent even though its importance is high; the
                // high importance still lets it show as a heads-up notification.
                channel.setSound(null, null);
                channel.setLightColor(Color.RED);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationManager notificationManager2 = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager2 != null) {
                final String channelName = "Referrals";
                // Unlike the first channel, this one and the purchase channel turn on white lights
                // and vibration.
                NotificationChannel channel = new NotificationChannel("referral.usage.channel",
                        channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Referral code usage notifications");
                channel.enableLights(true);
                channel.setSound(null, null);
                channel.setLightColor(Color.WHITE);
                channel.enableVibration(true);
                notificationManager2.createNotificationChannel(channel);
            }
            NotificationManager notificationManager3 = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager3 != null) {
                final String channelName = "Purchases";
                NotificationChannel channel = new NotificationChannel("verified.purchase.channel",
                        channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Verified purchase notifications. Thanks!");
                channel.enableLights(true);
                channel.setSound(null, null);
                channel.setLightColor(Color.WHITE);
                channel.enableVibration(true);
                notificationManager3.createNotificationChannel(channel);
            }
            NotificationManager notificationManager4 = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager4 != null) {
                final String channelName = "General";
                NotificationChannel channel = new NotificationChannel("default.channel",
                        channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Foreground notification required for the background service.");
                channel.enableLights(false);
                channel.setSound(null, null);
                channel.setLightColor(Color.RED);
                channel.enableVibration(false);
                notificationManager4.createNotificationChannel(channel);
            }
        }

        //
        //  Subscribe to the "all" topic
        //
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        //
        // Initialize the app settings
        //
        AppSettings.init(getApplicationContext());

        //
        //  Initialize our ProfileStore singleton
        //
        ProfileStore.init(this);

        //
        //  Initialize our IntegrityManager singleton
        //
        IntegrityManager.initialize(this);

        //
        //  Setup our firebase cloud firestore instance and settings.
        //
        {
            // Firestore settings must be applied before any other use of the instance, or the call
            // throws, which is why this runs early in onCreate. With this flag on, timestamp
            // fields are read back as Timestamp objects rather than Date.
            FirebaseFirestoreSettings.Builder settingsBuilder = new FirebaseFirestoreSettings.Builder();
            settingsBuilder.timestampsInSnapshotsEnabled = true;
            FirebaseFirestoreSettings settings = settingsBuilder.build();
            FirebaseFirestore.getInstance().setFirestoreSettings(settings);
        }

        //
        //  Get firebase analytics instance
        //
        Analytics.firebase = FirebaseAnalytics.getInstance(this);
        if (DebugFlags.isDebugMode()) {
            Analytics.firebase.measurement.monitor.logging.verbose().enable();
        }

        //
        //  Initialize our AuthManager singleton
        //
        AuthManager.initialize(this);

        //
        //  Setup a listener for auth state changes.
        //
        FirebaseAuth.getInstance().addAuthStateListener(new AuthChangeListener(this));

        //
        //  Fetch remote configuration from our firebase project.
        //
        FirebaseRemoteConfig frc = FirebaseRemoteConfig.getInstance();
        // Developer mode is forced off here, so the check below always picks the long expiry.
        // Worked case: isDeveloperModeEnabled() returns false, so cacheExpiration is
        // TimeUnit.MINUTES.toSeconds(30) = 1800 seconds, and a fetch within 30 minutes of the last
        // one is served from the cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        frc.setConfigSettings(configSettings);
        frc.setDefaults();
        final long cacheExpiration = (frc.getInfo().getConfigSettings().isDeveloperModeEnabled() ?
                0 : TimeUnit.MINUTES.toSeconds(30));
        // The fetch completes later, off this call. On success the fetched values are activated.
        // On failure nothing happens, and the values that were last active stay in use.
        frc.fetch(cacheExpiration).addOnSuccessListener(result -> applyRemoteConfig(frc)).addOnFailureListener(e -> noOp());

        //
        //  Refresh the auth token.
        //
        AuthManager am = AuthManager.getInstance();
        // This runs after AuthManager.initialize above, so getInstance returns the singleton set
        // up there.
        am.refreshTokenIfNeeded();

        //
        // Initialize the billing systems
        //
        BillingManager.init(this);

        com.google.firebase.database.FirebaseDatabase firebaseService = com.google.firebase.database.FirebaseDatabase.getInstance();
        firebaseService.getReference();

        //
        // Initialize the review manager
        //
        ReviewManager.initialize(this);
        // getInstance is called only after initialize on the line above. Each process start then
        // adds one to the launch count.
        ReviewManager rm = ReviewManager.getInstance();
        rm.incrementLaunchCount();

        //
        // Warm up the word lists on a background thread.
        //
        Thread thread = new Thread(new WordListPreloader());
        // This is a plain, non-daemon thread with no handle kept. The loads run at the same time
        // as the rest of app startup, and nothing waits for them to finish.
        thread.start();
    }

    /**
     * Used as the Remote Config failure listener, so a failed fetch is ignored.
     */
    static final void noOp() {
    }

    /**
     * Makes the most recently fetched values the active ones, so later reads from the Remote
     * Config instance return them.
     */
    static final void applyRemoteConfig(final FirebaseRemoteConfig config) {
        config.activateFetched();
    }

    /**
     * Passes the token's string value to UserDataManager to be stored as the device's push token.
     */
    static final void onInstanceIdToken(final com.google.firebase.iid.InstanceIdResult token) {
        UserDataManager dataManager = UserDataManager.getInstance();
        dataManager.updatePushToken(token.getToken());
    }

    /**
     * Being an inner class, it holds a reference to the application and uses it to get the
     * application context for each load.
     */
    private final class WordListPreloader implements Runnable {
        @Override
        public final void run() {
            // The three lists load one after another on this thread, in this order, so a slow
            // first file delays the other two.
            WordListLoader.loadWords(AssistantApplication.this.getApplicationContext(),
                    "1000_common_words_sampleuser.txt");
            WordListLoader.loadWords(AssistantApplication.this.getApplicationContext(),
                    "common_words_sampleuser_german.txt");
            WordListLoader.loadWords(AssistantApplication.this.getApplicationContext(),
                    "common_words_sampleuser_french.txt");
        }
    }
}
