/*
 * Receives token count changes and posts each one to MainFragment's handler as a
 * TokenCountUpdater, so the view updates run on that handler's thread.
 */
package com.talrovex.triviaassistant.ui.fragments;

final class TokenCountDisplayListener implements com.talrovex.triviaassistant.data.TokenCountListener {

  private final MainFragment fragment;

  TokenCountDisplayListener(MainFragment f) {
    this.fragment = f;
  }

  @Override
  public final void onTokenCountChanged(long tokenCount) {
    fragment.handler.post(new TokenCountUpdater(fragment, tokenCount));
  }
}
