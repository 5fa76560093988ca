/*
 * Shared, stateless click listener: every click, whatever view it comes from, calls
 * LandingPageActivity.toggleAssistant.
 */
package com.talrovex.triviaassistant.ui.activities;

import android.view.View;

final class LandingClickListener implements View.OnClickListener {

	static final View.OnClickListener INSTANCE = new LandingClickListener();

	private LandingClickListener() {}

	@Override
	public final void onClick(View v) {
		LandingPageActivity.toggleAssistant();
	}
}
