/*
 * Preference click handler, attached by SettingsFragment, that opens the app's store listing
 * through ReviewManager and logs an analytics event.
 */
package com.talrovex.triviaassistant.ui.fragments;

import android.support.v7.preference.Preference;

import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.ui.review.ReviewManager;

final class LeaveReviewClickListener implements Preference.OnPreferenceClickListener {

  private final SettingsFragment fragment;

  LeaveReviewClickListener(SettingsFragment f) {
    this.fragment = f;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    ReviewManager.openStoreListing(fragment.getActivity());
    Analytics.logEvent("settings_direct_leave_review");
    // True tells the preference framework the click was handled.
    return true;
  }
}
