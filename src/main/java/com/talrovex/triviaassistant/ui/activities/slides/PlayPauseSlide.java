/*
 * Intro slide that animates a play/pause button. onCreateView inflates the layout, creates a
 * Handler and a PlayPauseRunnable, and starts the toggle loop after 3000 ms. The runnable reads
 * and writes playButton, handler, toggleTask and playing directly. onDestroyView removes the
 * pending callback so the loop ends with the view.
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

public final class PlayPauseSlide extends SlideFragment {

	ImageButton playButton;

	Handler handler;
	Runnable toggleTask;

	/**
	 * Starts false, so the first run switches to playing and shows play-to-pause.
	 */
	boolean playing = false;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View slide = inflater.inflate(R.layout.how_does_it_work_custom_slide, container, false);
		playButton = (ImageButton) slide.findViewById(R.id.custom_button_slide_image_button);
		// The Handler binds to the looper of the thread calling onCreateView, the main thread, so
		// the runnable may touch views.
		handler = new Handler();
		toggleTask = new PlayPauseRunnable(this);
		long toggleInterval = 3000L;
		handler.postDelayed(toggleTask, toggleInterval);
		return slide;
	}

	@Override
	public final int backgroundColor() {
		return R.color.how_does_it_work_slide_background;
	}

	@Override
	public final int buttonsColor() {
		return R.color.how_does_it_work_slide_buttons;
	}

	@Override
	public final boolean canMoveFurther() {
		return true;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Without this the runnable would keep reposting itself and holding the old button after
		// the view is gone.
		handler.removeCallbacks(toggleTask);
	}
}
