package com.talrovex.triviaassistant.ui.activities;

import android.support.v4.app.i;

import com.talrovex.triviaassistant.data.TokenCountListener;

final class LandingCallback implements TokenCountListener {

	private final i activity;

	LandingCallback(i activity) {
		this.activity = activity;
	}

	@Override
	public final void onTokenCountChanged(long l) {
		i activity1 = activity;
		LandingPageActivity.showReviewPrompt(activity1);
	}
}
