/*
 * Token-count listener that ignores the reported count. On every change it asks
 * LandingPageActivity to show its review prompt, using the activity captured at construction.
 */
package com.talrovex.triviaassistant.ui.activities;

import android.support.v4.app.FragmentActivity;

import com.talrovex.triviaassistant.data.TokenCountListener;

final class LandingCallback implements TokenCountListener {

	private final FragmentActivity activity;

	LandingCallback(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTokenCountChanged(long l) {
		FragmentActivity activity1 = activity;
		LandingPageActivity.showReviewPrompt(activity1);
	}
}
