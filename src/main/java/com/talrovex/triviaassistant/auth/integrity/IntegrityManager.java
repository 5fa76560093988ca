/*
 * Stores one application context, set by initialize, for DebugBuildCheck to read.
 */
package com.talrovex.triviaassistant.auth.integrity;

import android.content.Context;

/**
 * Holds the application context that the build and device checks of DebugBuildCheck read.
 */
public final class IntegrityManager {

    public static Context context;

    private IntegrityManager() {
    }

    public static void initialize(Context context) {
        // The application context is kept rather than the one passed in, so no activity is held
        // past its life.
        IntegrityManager.context = context.getApplicationContext();
    }
}
