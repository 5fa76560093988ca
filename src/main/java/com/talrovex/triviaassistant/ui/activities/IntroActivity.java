/*
 * Builds the onboarding tutorial as a fixed sequence of seven slides. Three custom slide classes
 * are mixed in among four slides assembled from SlideFragmentBuilder. On start it sets the
 * "is_first_time_overlay.2" flag in the "first_time_huh" preferences. LandingPageActivity reads
 * that flag to decide whether to request permissions. When the activity is finishing, it logs that
 * the tutorial ended.
 */
package com.talrovex.triviaassistant.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragment;
import agency.tango.materialintroscreen.SlideFragmentBuilder;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.ui.activities.slides.PermissionGrantSlide;
import com.talrovex.triviaassistant.ui.activities.slides.PlayPauseSlide;
import com.talrovex.triviaassistant.ui.activities.slides.TokenExplanationSlide;

public class IntroActivity extends MaterialIntroActivity {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must be the same preferences file that LandingPageActivity opens, or the flag
        // written in onStart would never reach it.
        prefs = getSharedPreferences("first_time_huh", Context.MODE_PRIVATE);

        viewPager.alphaExitTransitionEnabled = true;

        SlideFragmentBuilder welcomeScreen = new SlideFragmentBuilder();
        // The colour fields take R.color resource ids rather than resolved colour ints, while
        // title and description take text already resolved through getString.
        welcomeScreen.backgroundColor = R.color.welcome_slide_background;
        welcomeScreen.buttonsColor = R.color.welcome_slide_buttons;
        welcomeScreen.image = R.drawable.thinking_emoji_avd_icon;
        welcomeScreen.title = getString(R.string.welcome_slide_title);
        welcomeScreen.description = getString(R.string.welcome_slide_description);

        // Slides appear in the order addSlide is called, so the welcome slide comes first.
        addSlide(SlideFragment.createInstance(welcomeScreen));

        SlideFragmentBuilder whatIsTriviaGameScreen = new SlideFragmentBuilder();
        whatIsTriviaGameScreen.backgroundColor = R.color.what_is_trivia_slide_background;
        whatIsTriviaGameScreen.buttonsColor = R.color.what_is_trivia_slide_buttons;
        whatIsTriviaGameScreen.image = R.drawable.sample_game_cutout;
        whatIsTriviaGameScreen.title = getString(R.string.what_is_trivia_slide_title);
        whatIsTriviaGameScreen.description = getString(R.string.what_is_trivia_slide_description);

        addSlide(SlideFragment.createInstance(whatIsTriviaGameScreen));

        // A custom slide class, placed between the two builder slides that explain the game and
        // the profile.
        addSlide(new PlayPauseSlide());

        SlideFragmentBuilder triviaProfileNecessary = new SlideFragmentBuilder();
        triviaProfileNecessary.backgroundColor = R.color.trivia_profile_slide_background;
        triviaProfileNecessary.buttonsColor = R.color.trivia_profile_slide_buttons;
        triviaProfileNecessary.image = R.drawable.ominous_dot;
        triviaProfileNecessary.title = getString(R.string.trivia_profile_slide_title);
        triviaProfileNecessary.description = getString(R.string.trivia_profile_slide_description);

        addSlide(SlideFragment.createInstance(triviaProfileNecessary));

        SlideFragmentBuilder takeAScreenShotScreen = new SlideFragmentBuilder();
        takeAScreenShotScreen.backgroundColor = R.color.take_a_screenshot_slide_background;
        takeAScreenShotScreen.buttonsColor = R.color.take_a_screenshot_slide_buttons;
        takeAScreenShotScreen.image = R.drawable.camera_vd_icon;
        takeAScreenShotScreen.title = getString(R.string.take_a_screenshot_slide_title);
        takeAScreenShotScreen.description = getString(R.string.take_a_screenshot_slide_description);

        addSlide(SlideFragment.createInstance(takeAScreenShotScreen));

        // The token explanation and the permission slide close the sequence, after every builder
        // slide.
        addSlide(new TokenExplanationSlide());

        addSlide(new PermissionGrantSlide());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not just the first, and it only ever writes true. Once the
        // tutorial has started, LandingPageActivity.onCreate sees the flag set and requests
        // storage and overlay permissions each time it is created.
        prefs.edit().putBoolean("is_first_time_overlay.2", true).apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logged only when the activity is finishing, not when a rotation or another app merely
        // takes it out of the foreground.
        if (isFinishing()) {
            Analytics.logEvent("tutorial_finished");
        }
    }
}
