/*
 * Handles the Yes button of the back-press confirmation dialog. It logs a
 * profile_creation_cancelled analytics event, then finishes the ProfileCreatorActivity given at
 * construction, so the profile being built is dropped and never saved.
 */
package com.talrovex.triviaassistant.ui.activities;

import android.content.DialogInterface;

import com.talrovex.triviaassistant.analytics.Analytics;

final class CancelProfileListener implements DialogInterface.OnClickListener {

	private final ProfileCreatorActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ProfileCreatorActivity creatorActivity = activity;
		Analytics.logEvent("profile_creation_cancelled");
		creatorActivity.finish();
	}

	CancelProfileListener(ProfileCreatorActivity activity) {
		this.activity = activity;
	}
}
