/*
 * Starts ProfileCreatorActivity from the MainFragment it was given, using that fragment's context
 * for the intent; MainFragment attaches it to one of its buttons.
 */
package com.talrovex.triviaassistant.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.talrovex.triviaassistant.ui.activities.ProfileCreatorActivity;

final class ProfileCreatorClickListener implements View.OnClickListener {

  private final MainFragment fragment;

  ProfileCreatorClickListener(MainFragment f) {
    this.fragment = f;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.startActivity(new Intent(fragment.getContext(), ProfileCreatorActivity.class));
  }
}
