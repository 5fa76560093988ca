/*
 * Self-rescheduling animation step for PlayPauseSlide. It flips playing and, while a context
 * exists, shows and starts the play-to-pause or pause-to-play vector animation. It then reposts
 * toggleTask after 2000 ms, looping until onDestroyView removes the callback.
 */
package com.talrovex.triviaassistant.ui.activities.slides;

import android.content.Context;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;

import com.talrovex.triviaassistant.R;

final class PlayPauseRunnable implements Runnable {

	private final PlayPauseSlide slide;

	@Override
	public final void run() {
		PlayPauseSlide slide1 = slide;
		slide1.playing = !slide1.playing;
		boolean chosenState = slide1.playing;
		Context context = slide1.getContext();
		// Without a context the state still flips and the loop continues.
		if (context != null) {
			int playStateResId = chosenState ?
					R.drawable.play_to_pause_avd_icon :
					R.drawable.pause_to_play_avd_icon;
			AnimatedVectorDrawableCompat animable = AnimatedVectorDrawableCompat.create(context, playStateResId);
			if (animable != null) {
				slide1.playButton.setImageDrawable(animable);
				animable.start();
			}
		}
		long toggleInterval = 2000L;
		slide1.handler.postDelayed(slide1.toggleTask, toggleInterval);
	}

	PlayPauseRunnable(PlayPauseSlide slide) {
		this.slide = slide;
	}
}
