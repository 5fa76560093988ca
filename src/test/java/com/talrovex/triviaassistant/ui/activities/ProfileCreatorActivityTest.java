/*
 * Runs the profile creator from its form through the image pick to the region-marking overlay, and
 * checks what ends up in ProfileStore. A test fills in the answer count and name, clicks
 * choose-image, and answers the chooser with a PNG written to the cache folder. It then marks the
 * question and each answer with mark, which waits for the image and for Done to enable, drags the
 * region and presses Done. The saved profile must hold the regions in marking order; other tests
 * cover a rotation mid-way, rejected input and leaving through the back dialog.
 */
package com.talrovex.triviaassistant.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.profile.ProfileStore;
import com.talrovex.triviaassistant.profile.TriviaProfile;
import com.talrovex.triviaassistant.ui.AppSettings;
import com.talrovex.triviaassistant.ui.view.RegionSelectionContainerView;
import com.talrovex.triviaassistant.ui.view.RegionSelectionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileCreatorActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void createsSelectsAndStoresAProfileFromAScreenshot() throws Exception {
        // A chooser and a gallery are registered so the pick intent resolves.
        ComponentName gallery = installChooserAndGallery();
        ProfileCreatorActivity activity = startFromLandingPage();
        fillIn(activity, "3", "Quiz Night");
        ShadowActivity.IntentForResult chosen = shadowOf(activity).getNextStartedActivityForResult();
        // Only the chooser is started; the gallery target travels inside it as EXTRA_INTENT.
        assertEquals(17938, chosen.requestCode);
        assertEquals(gallery, ((Intent) chosen.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getComponent());

        // The picked image comes back as the result's data URI.
        shadowOf(activity).receiveResult(chosen.intent, Activity.RESULT_OK, new Intent().setData(screenshot()));
        List<Rect> marked = new ArrayList<>();
        // Prompts in the order the overlay asks them: the question, then answers 1 to 3, each
        // answer prompt ending with a space and its number.
        String[] prompts = {app.getString(R.string.select_question), app.getString(R.string.select_answer) + " 1",
                app.getString(R.string.select_answer) + " 2", app.getString(R.string.select_answer) + " 3"};
        for (String prompt : prompts) {
            marked.add(mark(activity, prompt));
        }

        // Runs posted work from the last Done click before the store is read.
        idle(0);
        TriviaProfile profile = ProfileStore.getInstance().getProfile(AppSettings.getProfileConfiguration());
        assertEquals("Quiz Night", profile.profileName);
        assertEquals(3, profile.numAnswers);
        assertEquals(marked.get(0), profile.questionRegion);
        assertEquals(marked.subList(1, 4), profile.answerRegions);
        // All four regions must differ, so each prompt stored a region of its own rather than one
        // repeated.
        assertEquals(4, new HashSet<>(marked).size());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Quiz Night"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRotationAfterTheQuestionKeepsTheNameTheImageAndTheMarkedQuestion() throws Exception {
        installChooserAndGallery();
        ActivityController<ProfileCreatorActivity> creator = Robolectric.buildActivity(ProfileCreatorActivity.class).setup();
        fillIn(creator.get(), "3", "Turned Quiz");
        ShadowActivity.IntentForResult chosen = shadowOf(creator.get()).getNextStartedActivityForResult();
        shadowOf(creator.get()).receiveResult(chosen.intent, Activity.RESULT_OK, new Intent().setData(screenshot()));
        List<Rect> marked = new ArrayList<>();
        marked.add(mark(creator.get(), app.getString(R.string.select_question)));

        // recreate destroys and rebuilds the activity as a configuration change does. The
        // remaining answers are marked on the new instance, so the earlier state must carry over.
        creator.recreate();
        for (int answer = 1; answer <= 3; answer++) {
            marked.add(mark(creator.get(), app.getString(R.string.select_answer) + " " + answer));
        }
        idle(0);
        TriviaProfile profile = ProfileStore.getInstance().getProfile(AppSettings.getProfileConfiguration());
        assertEquals("Turned Quiz", profile.profileName);
        assertEquals(marked.get(0), profile.questionRegion);
        assertEquals(marked.subList(1, 4), profile.answerRegions);
        assertTrue(creator.get().isFinishing());
    }

    @Test
    public void refusesOtherAnswerCountsAndEmptyOrDefaultNames() {
        ProfileCreatorActivity activity = Robolectric.buildActivity(ProfileCreatorActivity.class).setup().get();
        // An answer count of 5 is refused, and the name field is then tried empty and as default.
        fillIn(activity, "5", "Quiz Night");
        assertEquals(app.getString(R.string.number_of_answers_error_msg),
                ((EditText) activity.findViewById(R.id.etNumAnswers)).getError().toString());
        for (String name : new String[]{"", "default"}) {
            ((EditText) activity.findViewById(R.id.etProfileName)).setError(null);
            fillIn(activity, "4", name);
            assertEquals(app.getString(R.string.profile_name_error_msg),
                    ((EditText) activity.findViewById(R.id.etProfileName)).getError().toString());
        }
        // None of the refused forms may open the chooser.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void backAsksAndYesLeavesWithoutSaving() {
        ProfileCreatorActivity activity = Robolectric.buildActivity(ProfileCreatorActivity.class).setup().get();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.are_you_sure), shadowOf(dialog).getMessage().toString());
        // Yes finishes the activity, and no profile is stored.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
        assertTrue(ProfileStore.getInstance().getAllProfiles().isEmpty());
    }

    /** The system's chooser and a gallery app that hands back images; returns the gallery. */
    private ComponentName installChooserAndGallery() throws Exception {
        // Both components are added with matching filters so ACTION_CHOOSER and an image
        // ACTION_GET_CONTENT each resolve to one of them.
        ComponentName chooser = new ComponentName("android", "android.ChooserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter chooses = new IntentFilter(Intent.ACTION_CHOOSER);
        chooses.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, chooses);
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.PickActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, new IntentFilter(Intent.ACTION_GET_CONTENT, "image/*"));
        return gallery;
    }

    // the landing page is closed once it has started the creator: the user's data, which it listens to, outlives the test
    private ProfileCreatorActivity startFromLandingPage() {
        ActivityController<LandingPageActivity> landing = Robolectric.buildActivity(LandingPageActivity.class).setup();
        landing.get().findViewById(R.id.bCreateProfile).performClick();
        Intent started = shadowOf(landing.get()).getNextStartedActivityForResult().intent;
        // The landing page is torn down before the creator is built from the intent it started.
        landing.pause().stop().destroy();
        assertEquals(ProfileCreatorActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileCreatorActivity.class, started).setup().get();
    }

    private static void fillIn(Activity activity, String answers, String name) {
        ((EditText) activity.findViewById(R.id.etNumAnswers)).setText(answers);
        ((EditText) activity.findViewById(R.id.etProfileName)).setText(name);
        activity.findViewById(R.id.bChooseImage).performClick();
    }

    /** A 640x480 screenshot written as a PNG in this run's cache folder. */
    private Uri screenshot() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The image is a plain fill; the test compares regions, not pixels.
        new Canvas(bitmap).drawColor(Color.rgb(30, 60, 90));
        File file = new File(app.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Marks a region on the overlay showing this prompt, once its image is in and Done is enabled; returns the region. */
    private static Rect mark(ProfileCreatorActivity activity, String prompt) throws InterruptedException {
        idle(0);
        assertEquals(prompt, ((TextView) view(activity, R.id.tvOverlayPrompt)).getText().toString());
        RegionSelectionContainerView overlay = (RegionSelectionContainerView) view(activity, R.id.regionSelectionContainerView);
        // Polls up to 500 times with 10 ms sleeps, about five seconds, until the overlay image has
        // a drawable, in case decoding finishes off the main thread.
        for (int i = 0; i < 500 && ((ImageView) view(activity, R.id.regionContainerImage)).getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        View done = view(activity, R.id.bDoneWithOverlay);
        // Done starts disabled and must be enabled after 1500 ms of looper time.
        assertFalse(done.isEnabled());
        idle(1500);
        assertTrue(done.isEnabled());
        drag((RegionSelectionView) view(activity, R.id.regionSelectionView), 15);
        // Copied before Done, so later changes to the overlay's rectangle cannot alter the
        // returned value.
        Rect region = new Rect(overlay.getScaledRegionBounds());
        done.performClick();
        return region;
    }

    /** Drags the region by its middle, dy pixels down. */
    private static void drag(RegionSelectionView regionView, float dy) {
        // Down, move and up share one timestamp, so the gesture has no duration; the move ends dy
        // pixels below the region's centre.
        Rect bounds = regionView.getRegion().getBounds();
        float x = bounds.exactCenterX();
        float y = bounds.exactCenterY();
        long now = SystemClock.uptimeMillis();
        regionView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        regionView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        regionView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A view of the fragment now in the activity's container (a leaving one may still be on screen). */
    private static View view(ProfileCreatorActivity activity, int id) {
        // Expects a fragment with a view in mainContainer.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getView().findViewById(id);
    }

    private static void idle(long millis) {
        // idleFor advances the looper clock by millis and runs what falls due; with 0 it runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
