/*
 * Self-rescheduling animation step for TokenExplanationSlide. It flips lit and, while the fragment
 * still has a context, plays the matching bulb on or off vector animation. It then reposts
 * slide.toggleTask after 1500 ms, looping until onDestroyView removes the callback.
 */
package com.talrovex.triviaassistant.ui.activities.slides;

import android.content.Context;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;

import com.talrovex.triviaassistant.R;

final class BulbToggleRunnable implements Runnable {

	private final TokenExplanationSlide slide;

	@Override
	public final void run() {
		TokenExplanationSlide slide1 = slide;
		slide1.lit = !slide1.lit;
		boolean chosenState = slide1.lit;
		Context context = slide1.getContext();
		// A null context means the fragment is detached; the state still flips and the loop keeps
		// going.
		if (context != null) {
			int playStateResId = chosenState ?
					R.drawable.bulb_off_to_on_avd :
					R.drawable.bulb_on_to_off_avd;
			AnimatedVectorDrawableCompat bulb = AnimatedVectorDrawableCompat.create(context, playStateResId);
			if (bulb != null) {
				slide1.bulbButton.setImageDrawable(bulb);
				bulb.start();
			}
		}
		long toggleInterval = 1500L;
		slide1.handler.postDelayed(slide1.toggleTask, toggleInterval);
	}

	BulbToggleRunnable(TokenExplanationSlide slide) {
		this.slide = slide;
	}
}
