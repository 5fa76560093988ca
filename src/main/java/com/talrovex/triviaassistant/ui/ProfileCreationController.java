/*
 * Holds the shared state of one profile-creation flow: its start uptime, a TriviaProfile.Builder
 * tally, the current CreationState starting at START, the selected region and the listener to
 * notify. The constructor requires the passed context itself to implement OnStateListener and
 * throws a RuntimeException otherwise.
 */
package com.talrovex.triviaassistant.ui;

import android.content.Context;
import android.os.SystemClock;

import com.talrovex.triviaassistant.profile.TriviaProfile;
import com.talrovex.triviaassistant.region.SelectionRegion;
import com.talrovex.triviaassistant.util.LogTags;

public class ProfileCreationController {

  public interface OnStateListener {

    void onStateChanged(CreationState state);
  }

  public enum CreationState {
    START, DISPLAY_OVERLAY, DONE
  }

  private final static String tag = LogTags.tagFor(
      ProfileCreationController.class);

  public final long startTime = SystemClock.uptimeMillis();

  public final TriviaProfile.Builder tally = new TriviaProfile.Builder();

  public final Context context;

  public CreationState state = CreationState.START;

  // The creating context receives callbacks from the controller through this listener.
  public OnStateListener listener;

  public SelectionRegion profile;

  public ProfileCreationController(Context context) {
    // Only the application context is stored, but the listener keeps a reference to the passed
    // context object itself.
    this.context = context.getApplicationContext();
    if (context instanceof OnStateListener) {
      listener = (OnStateListener) context;
    } else {
      throw new RuntimeException(
          context.toString()
              + " must implement TriviaProfileCreationController.OnStateListener"
      );
    }
  }
}
