/*
 * Intro slide that animates a light bulb. onCreateView inflates the layout, creates a Handler and
 * a BulbToggleRunnable, and starts the toggle loop after 500 ms. The runnable reads and writes
 * bulbButton, handler, toggleTask and lit directly. onDestroyView removes the pending callback so
 * the loop stops.
 */
package com.talrovex.triviaassistant.ui.activities.slides;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import agency.tango.materialintroscreen.SlideFragment;

import com.talrovex.triviaassistant.R;

public final class TokenExplanationSlide extends SlideFragment {

	ImageButton bulbButton;

	Handler handler;
	Runnable toggleTask;

	/**
	 * Starts false, so the first run turns the bulb on with the off-to-on animation.
	 */
	boolean lit = false;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View slide = inflater.inflate(R.layout.tokens_are_great_custom_slide, container, false);
		bulbButton = (ImageButton) slide.findViewById(R.id.token_explanation_slide_image_button);
		// Bound to the main thread's looper, so the runnable can update bulbButton.
		handler = new Handler();
		toggleTask = new BulbToggleRunnable(this);
		long toggleInterval = 500L;
		handler.postDelayed(toggleTask, toggleInterval);
		return slide;
	}

	@Override
	public final int backgroundColor() {
		return R.color.token_explanation_slide_background;
	}

	@Override
	public final int buttonsColor() {
		return R.color.token_explanation_slide_buttons;
	}

	@Override
	public final boolean canMoveFurther() {
		return true;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Without this the runnable would keep reposting itself every 1500 ms and holding the old
		// view.
		handler.removeCallbacks(toggleTask);
	}
}
