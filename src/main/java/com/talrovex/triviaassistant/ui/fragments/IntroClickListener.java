/*
 * Starts IntroActivity from the MainFragment it was built with; MainFragment attaches it to one of
 * its buttons.
 */
package com.talrovex.triviaassistant.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.talrovex.triviaassistant.ui.activities.IntroActivity;

final class IntroClickListener implements View.OnClickListener {

  private final MainFragment fragment;

  IntroClickListener(MainFragment f) {
    this.fragment = f;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.startActivity(new Intent(fragment.getContext(), IntroActivity.class));
  }
}
