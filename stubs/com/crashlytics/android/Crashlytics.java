// Stand-in for Crashlytics: a plain logger of breadcrumbs, keys and non-fatal exceptions to logcat.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";
    /** Set by Fabric.with from the kit's core. */
    public static volatile boolean disabled;

    public final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static void log(String message) {
        if (!disabled) {
            Log.i(TAG, message);
        }
    }

    public static void logException(Throwable throwable) {
        if (!disabled) {
            Log.w(TAG, "Non-fatal", throwable);
        }
    }

    /**
     * Crashlytics attaches such keys to crash reports; here they are only written as log lines,
     * silent when disabled.
     */
    public static void setString(String key, String value) {
        log(key + " = " + value);
    }

    public static void setInt(String key, int value) {
        log(key + " = " + value);
    }

    public static void setLong(String key, long value) {
        log(key + " = " + value);
    }

    public static void setFloat(String key, float value) {
        log(key + " = " + value);
    }

    public static final class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
