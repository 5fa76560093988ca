/*
 * Drives the app's first start under Robolectric. The splash screen's launched intents are drained
 * to find the intro, and the intro is then built from that intent and walked slide by slide with
 * its Next button. Each slide's background is checked against BACKGROUNDS in order, and the two
 * animated slides are checked for image swaps by advancing the main looper's clock. The last slide
 * must hold the user until the storage and overlay permissions are both granted. The recursive
 * helpers read the visible texts and find the Next button by its label rather than by id.
 */
package com.talrovex.triviaassistant.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.ui.activities.slides.PermissionGrantSlide;
import com.talrovex.triviaassistant.ui.activities.slides.PlayPauseSlide;
import com.talrovex.triviaassistant.ui.activities.slides.TokenExplanationSlide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * Expected background colour of each slide in show order. Its length sets how many slides the
     * walk visits, so adding or removing a slide means editing this array; indexes 2 and 5 are the
     * animated slides checked in the loop.
     */
    private static final int[] BACKGROUNDS = {
            R.color.welcome_slide_background, R.color.what_is_trivia_slide_background,
            R.color.how_does_it_work_slide_background, R.color.trivia_profile_slide_background,
            R.color.take_a_screenshot_slide_background, R.color.token_explanation_slide_background,
            R.color.fourth_slide_background};

    @Test
    public void firstStartWalksTheSlidesAndTheLastOneWaitsForPermissions() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intro = null;
        // Drains every intent the splash started and keeps the last one aimed at IntroActivity,
        // skipping the others. Building the intro from that intent keeps whatever extras the
        // splash put on it.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(IntroActivity.class.getName())) {
                intro = next;
            }
        }
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // The first child of the content frame is the intro's root view, whose background changes
        // colour per slide.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        assertTrue(texts.contains(app.getString(R.string.welcome_slide_title)));
        assertTrue(texts.contains(app.getString(R.string.welcome_slide_description)));
        // Found once by label and reused on every slide, so the same Button instance must stay in
        // the tree while slides change.
        Button next = findButton(root, "Next");

        for (int i = 0; i < BACKGROUNDS.length; i++) {
            assertEquals(ContextCompat.getColor(app, BACKGROUNDS[i]), ((ColorDrawable) root.getBackground()).getColor());
            // Slides are hosted in the android.R.id.tabcontent container.
            Object slide = activity.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
            if (i == 2) {
                assertTrue(slide instanceof PlayPauseSlide);
                // This slide swaps its picture 3000 ms after showing and again 2000 ms later.
                // These delays must match the slide's own timers or a swap is missed.
                assertSwaps(activity.findViewById(R.id.custom_button_slide_image_button), 3000, 2000);
            } else if (i == 5) {
                assertTrue(slide instanceof TokenExplanationSlide);
                assertSwaps(activity.findViewById(R.id.token_explanation_slide_image_button), 500, 1500);
            }
            // No click on the last slide here; the click after the loop is the one that tries to
            // leave it.
            if (i < BACKGROUNDS.length - 1) {
                next.performClick();
            } else {
                assertTrue(slide instanceof PermissionGrantSlide);
            }
        }

        // Next on the last slide without permissions keeps the activity open, shows the
        // cannot-move-further text, requests storage permission and opens the overlay settings
        // screen for a result.
        next.performClick();
        texts.clear();
        collectTexts(root, texts);
        assertTrue(texts.contains(app.getString(R.string.ask_for_permission_slide_cant_move_further)));
        ShadowActivity shadow = shadowOf(activity);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadow.getNextStartedActivityForResult().intent.getAction());
        assertFalse(activity.isFinishing());

        // With both permissions in place the same click finishes the intro and records in the
        // first_time_huh preferences that the overlay intro was seen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        next.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(app.getSharedPreferences("first_time_huh", Context.MODE_PRIVATE)
                .getBoolean("is_first_time_overlay.2", false));
    }

    /**
     * Checks two consecutive swaps: advancing the looper by firstDelay must replace the drawable,
     * and a further interval must replace it again. assertNotSame compares identity, so the slide
     * must set a different Drawable object.
     */
    private static void assertSwaps(ImageButton image, long firstDelay, long interval) {
        Drawable before = image.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(firstDelay));
        Drawable first = image.getDrawable();
        assertNotSame(before, first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(interval));
        assertNotSame(first, image.getDrawable());
    }

    /**
     * Collects the text of every visible TextView, Buttons included since they extend TextView,
     * depth first. A hidden view prunes its whole subtree.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Depth-first search for the first Button whose label equals text exactly; returns null when
     * none matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
