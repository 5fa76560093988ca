/*
 * Click handler that asks MainFragment to show the settings page, which only happens when the
 * stored activity is a LandingPageActivity.
 */
package com.talrovex.triviaassistant.ui.fragments;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {

  private final android.support.v4.app.FragmentActivity activity;

  SettingsClickListener(android.support.v4.app.FragmentActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    MainFragment.openSettings(this.activity);
  }
}
