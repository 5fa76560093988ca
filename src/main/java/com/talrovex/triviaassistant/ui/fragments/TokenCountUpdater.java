/*
 * Runnable posted by TokenCountDisplayListener that writes one token count into MainFragment's
 * view and makes the count and its label visible.
 */
package com.talrovex.triviaassistant.ui.fragments;

final class TokenCountUpdater implements Runnable {

  private final MainFragment fragment;
  private final long tokenCount;

  TokenCountUpdater(MainFragment f, long tc) {
    this.fragment = f;
    this.tokenCount = tc;
  }

  @Override
  public final void run() {
    fragment.tokenCountView.setText(String.valueOf(tokenCount));
    fragment.setTokenCountVisible(true);
  }
}
