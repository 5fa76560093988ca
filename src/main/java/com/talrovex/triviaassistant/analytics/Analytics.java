/*
 * Forwards each named event to the shared FirebaseAnalytics instance with an empty parameter
 * bundle, so the static field must be assigned before any call.
 */
package com.talrovex.triviaassistant.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Publishes analytics events to Firebase
 */
public final class Analytics {
  public static FirebaseAnalytics firebase;

  public static void logEvent(String name) {
    Bundle bundle = new Bundle();

    firebase.logEvent(name, bundle);
  }
}
