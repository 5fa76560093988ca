/*
 * Passes both checks through to DebugBuildCheck, so callers need only this class.
 */
package com.talrovex.triviaassistant.util;

import com.talrovex.triviaassistant.auth.DebugBuildCheck;

/**
 * Debug mode (and its extra logging) is on only in a debug build; a rooted device disables the app.
 */
public final class DebugFlags {

    private DebugFlags() {
    }

    public static boolean isDebugMode() {
        // Needs IntegrityManager to be initialized, since DebugBuildCheck reads its context.
        return DebugBuildCheck.isDebugBuild();
    }

    public static boolean isRooted() {
        return DebugBuildCheck.isRooted();
    }
}
