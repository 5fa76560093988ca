/*
 * Answers two questions: whether the app is debuggable, read from its ApplicationInfo flags, and
 * whether an su file exists at any path in SU_PATHS.
 */
package com.talrovex.triviaassistant.auth;

import android.content.pm.ApplicationInfo;

import com.talrovex.triviaassistant.auth.integrity.IntegrityManager;

import java.io.File;

/**
 * A debug build is one whose manifest marks it debuggable; a device is rooted when an su binary
 * sits in one of the usual places.
 */
public final class DebugBuildCheck {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/system/bin/failsafe/su",
            "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};

    private DebugBuildCheck() {
    }

    public static boolean isDebugBuild() {
        // Needs IntegrityManager.initialize to have run first, since the context is read from
        // there.
        return (IntegrityManager.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            // Only existence is checked, and the first match ends the search.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
