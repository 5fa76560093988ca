/*
 * Writes messages to the Crashlytics log and hands back one fixed status object, while reset does
 * nothing.
 */
package com.talrovex.triviaassistant.logging;

import com.talrovex.triviaassistant.util.LogTags;

import java.util.HashMap;

public class CrashLog {
  @SuppressWarnings("HardCodedStringLiteral")
  private static final String TAG = LogTags.tagFor(CrashLog.class);

  private static final Status NOT_RELEASE = new Status(
      "no",
      "release mode lol");

  private static final HashMap<String, Long> durations = new HashMap<>();

  public static Status log(String msg) {
    com.crashlytics.android.Crashlytics.log(msg);
    // Every call returns the same shared Status instance, whatever the message.
    return NOT_RELEASE;
  }

  public static void reset() {

  }

  public static final class Status {
    private final String code;
    private final String message;

    public Status(String code, String msg) {
      this.code = code;
      message = msg;
    }
  }
}
