/*
 * Entry screen. It hands any dynamic link in the launch intent to DynamicLinkHandler, then opens
 * either the landing page or, on first run, a stacked landing, profile-creator and intro sequence.
 * It always finishes itself so it never stays on the back stack.
 */
package com.talrovex.triviaassistant.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.TaskStackBuilder;

import com.talrovex.triviaassistant.data.dynamiclink.DynamicLinkHandler;

public class SplashActivity extends Activity {

	private SharedPreferences prefs;

	@Override
	protected void onStart() {
		super.onStart();
		Intent incomingIntent = getIntent();
		DynamicLinkHandler.handleDynamicLink(incomingIntent);
		prefs = getSharedPreferences("first_time_huh", Context.MODE_PRIVATE);
		// First run means the is_first_time_overlay.2 key is absent from the first_time_huh
		// preferences; nothing here writes that key.
		boolean firstTime = !prefs.contains("is_first_time_overlay.2");
		if (firstTime) {
			Intent homeIntent = new Intent(this, LandingPageActivity.class);
			Intent profileIntent = new Intent(this, ProfileCreatorActivity.class);
			Intent more = new Intent(this, IntroActivity.class);
			// IntroActivity ends up on top; backing out of it leads to profile creation and then
			// to the landing page.
			TaskStackBuilder.create(this)
					.addNextIntentWithParentStack(homeIntent)
					.addNextIntentWithParentStack(profileIntent)
					.addNextIntent(more)
					.startActivities();
		} else {
			Intent nextScreen = new Intent(this, LandingPageActivity.class);
			startActivity(nextScreen);
		}
		finish();
	}
}
