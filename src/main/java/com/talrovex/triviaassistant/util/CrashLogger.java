/*
 * Routes every log level to the same Crashlytics log call, so levels are not told apart, and
 * forwards exceptions to Crashlytics as non-fatal reports.
 */
package com.talrovex.triviaassistant.util;

public final class CrashLogger {

  /**
   * Private and never reassigned in this class, so every call is forwarded.
   */
  private static boolean enabled = true;

  public static void logVerbose(String message) {
    if (enabled) {

      com.crashlytics.android.Crashlytics.log(message);
    }
  }

  public static void logDebug(String message) {
    if (enabled) {

      com.crashlytics.android.Crashlytics.log(message);
    }
  }

  public static void logInfo(String message) {
    if (enabled) {

      com.crashlytics.android.Crashlytics.log(message);
    }
  }

  public static void logWarning(String message) {
    if (enabled) {

      com.crashlytics.android.Crashlytics.log(message);
    }
  }

  public static void logException(Throwable t) {
    if (enabled) {

      com.crashlytics.android.Crashlytics.logException(t);
    }
  }
}
