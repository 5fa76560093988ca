/*
 * Follows AssistantService.RUNNING. When it is true, the listener starts the service (in the
 * foreground on API 26 and later) and asks the user for screen-capture permission with request
 * code 100. When it is false, it stops the service and posts ScreenCapture.stopCapture to the
 * capture handler. Either way the play/pause icon is updated to match.
 */
package com.talrovex.triviaassistant.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.talrovex.triviaassistant.AssistantService;
import com.talrovex.triviaassistant.ui.capture.ScreenCapture;
import com.talrovex.triviaassistant.ui.review.ObservableFlag;

final class ServiceToggleListener implements ObservableFlag.ValueListener {

	private final LandingPageActivity activity;

	@Override
	public final void onValueChanged() {
		LandingPageActivity las = activity;
		boolean active = AssistantService.RUNNING.value;
		if (active) {
			// Android 8+ (API 26+) starts the service in the foreground
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				las.startForegroundService(las.serviceIntent);
			} else {
				las.startService(las.serviceIntent);
			}

			// after the service is started, request the projection from the user
			Intent screenCaptureIntent = las.screenCapture.projectionManager.createScreenCaptureIntent();
			las.startActivityForResult(screenCaptureIntent, 100);

		} else {
			las.stopService(las.serviceIntent);
			Handler screenCaptureHandler = las.screenCapture.handler;
			// Posted so the capture shuts down on the thread of the capture handler, not the
			// caller's thread.
			screenCaptureHandler.post(ScreenCapture::stopCapture);
		}
		las.updatePlayPauseIcon(active);
	}

	ServiceToggleListener(LandingPageActivity parent) {
		this.activity = parent;
	}
}
