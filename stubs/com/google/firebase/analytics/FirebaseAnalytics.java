// Stand-in for Firebase Analytics: a plain logger of events and their parameters to logcat.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** The measurement internals whose debug-only chain monitor.logging.verbose().enable() turns on verbose logging: events are logged with their parameters. */
    public final Debug measurement = new Debug();
    private volatile boolean verbose;

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Firebase Analytics records the event for upload; this stub only writes it to logcat,
        // adding the parameters once verbose is enabled.
        Log.i("FirebaseAnalytics", verbose ? name + " " + params : name);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i("FirebaseAnalytics", "screen " + screenName + " (" + screenClassOverride + ")");
    }

    public final class Debug {
        public final Debug monitor = this;
        public final Debug logging = this;

        public Debug verbose() {
            return this;
        }

        public void enable() {
            verbose = true;
        }
    }

    public static final class Param {
        public static final String ITEM_ID = "item_id";
    }

    public static final class Event {
        public static final String VIEW_ITEM = "view_item";
    }
}
