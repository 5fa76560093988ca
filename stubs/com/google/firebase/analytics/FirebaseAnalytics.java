// Stand-in for Firebase Analytics: a plain logger of events and their parameters to logcat.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** The debug-only chain a.h.a.d().v() turns on verbose logging: events are logged with their parameters. */
    public final Debug a = new Debug();
    private volatile boolean verbose;

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", verbose ? name + " " + params : name);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i("FirebaseAnalytics", "screen " + screenName + " (" + screenClassOverride + ")");
    }

    public final class Debug {
        public final Debug h = this;
        public final Debug a = this;

        public Debug d() {
            return this;
        }

        public void v() {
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
