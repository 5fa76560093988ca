/*
 * Click handler that asks MainFragment to show the store page; nothing happens unless the stored
 * activity is a LandingPageActivity.
 */
package com.talrovex.triviaassistant.ui.fragments;

import android.view.View;

final class StoreClickListener implements View.OnClickListener {

  private final android.support.v4.app.FragmentActivity activity;

  StoreClickListener(android.support.v4.app.FragmentActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    MainFragment.openStore(this.activity);
  }
}
