/*
 * Exercises the splash screen, the landing page and its review dialog against the shared database
 * and signed-in user. Each test waits in signIn until the user's document exists and opens landing
 * pages through open, so closeLandingPages can tear them down afterwards. The main looper is
 * advanced with idle or await after each action, because listeners, dialogs and fragment changes
 * arrive as posted work. Token writes go through writeTokens, and the review tests reset the
 * prompt's show time, trigger it with a token update and read back the stored deferral.
 */
package com.talrovex.triviaassistant.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;
import com.talrovex.triviaassistant.AssistantService;
import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.auth.AuthManager;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.ui.fragments.MainFragment;
import com.talrovex.triviaassistant.ui.fragments.SettingsFragment;
import com.talrovex.triviaassistant.ui.notification.TokenNotificationFactory;
import com.talrovex.triviaassistant.ui.review.ReviewManager;
import com.talrovex.triviaassistant.ui.store.StoreFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (splash), the landing page and its review prompt, from the app's manifest. The database and the
 * signed-in user outlive a test, so each test writes the values it checks.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingPageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static so it keeps rising across tests in one run: each write carries a count no earlier
     * test wrote, letting a test tell its own write from a leftover value.
     */
    private static long tokens = 100;
    /**
     * Every landing page a test opened, in order; the last entry is the newest.
     */
    private final List<ActivityController<LandingPageActivity>> landings = new ArrayList<>();

    @Before
    public void signIn() {
        UserDataManager manager = UserDataManager.getInstance();
        // Polls until the singleton has a user document that the database reports as existing.
        await(() -> manager.userDocument != null && manager.userDocument.get(Source.DEFAULT).getResult().exists());
    }

    // the user's data outlives the test: pausing takes the landing pages off its listeners
    @After
    public void closeLandingPages() {
        for (ActivityController<LandingPageActivity> landing : landings) {
            landing.pause().stop().destroy();
        }
    }

    @Test
    public void firstStartStacksIntroOverProfileCreatorOverLanding() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        List<String> started = new ArrayList<>();
        // Drains every activity the splash started on a first start, in launch order.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertEquals(Arrays.asList(IntroActivity.class.getName(), ProfileCreatorActivity.class.getName(),
                LandingPageActivity.class.getName()), started); // from the top of the stack down
        // The splash finishes itself after launching, so it does not stay under the stack.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartShowsLandingWhoseButtonsOpenTheirPages() {
        LandingPageActivity landing = laterStart();
        // All four buttons must be on screen before any is clicked.
        for (int id : new int[]{R.id.bGetTokens, R.id.bGotoSettings, R.id.bHowToUse, R.id.bCreateProfile}) {
            assertTrue(landing.findViewById(id).isShown());
        }

        click(landing, R.id.bGetTokens);
        assertTrue(page(landing) instanceof StoreFragment);
        // Back pops the store fragment so the next button is clicked from the main page. The last
        // back, on the main page, finishes the activity.
        landing.onBackPressed();
        click(landing, R.id.bGotoSettings);
        assertTrue(page(landing) instanceof SettingsFragment);
        landing.onBackPressed();
        click(landing, R.id.bHowToUse);
        // How-to-use and create-profile open other activities, so they show up as started intents
        // rather than fragments.
        assertEquals(IntroActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        click(landing, R.id.bCreateProfile);
        assertEquals(ProfileCreatorActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

        landing.onBackPressed();
        assertTrue(landing.isFinishing());
    }

    @Test
    public void tokensWrittenForTheUserShowOnTheLandingPage() {
        LandingPageActivity landing = laterStart();
        long written = writeTokens(new HashMap<>());
        TextView count = landing.findViewById(R.id.tvNumberOfTokens);
        // The count updates from the document listener, so the test polls until it shows exactly
        // the written number, then checks the cached count agrees.
        await(() -> String.valueOf(written).equals(count.getText().toString()));
        assertEquals(written, UserDataManager.getInstance().getCachedTokenCount());
        assertTrue(count.isShown());
        assertTrue(landing.findViewById(R.id.tvYourTokensLabel).isShown());
    }

    @Test
    public void fabStartsTheAssistantAndAsksForCaptureThenStopsIt() {
        LandingPageActivity landing = laterStart();
        ImageView fab = landing.findViewById(R.id.fabOverAppBar);
        // Icons are compared by their rendered pixels, since the fab's drawable is not the same
        // object as a fresh resource load.
        assertTrue(samePicture(fab.getDrawable(), R.drawable.landing_play_icon));

        fab.performClick();
        // One click both starts AssistantService and asks for screen-capture consent with request
        // code 100, and flips the icon to pause.
        assertEquals(AssistantService.class.getName(), shadowOf(landing).getNextStartedService().getComponent().getClassName());
        ShadowActivity.IntentForResult consent = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(100, consent.requestCode);
        assertTrue(samePicture(fab.getDrawable(), R.drawable.landing_pause_icon));

        // the user grants the capture: the system's answer carries the projection, which mirrors the screen into a display
        Binder projection = new Binder();
        // Attaching the proxy under the interface's name lets the binder hand it back through
        // queryLocalInterface instead of a remote call.
        projection.attachInterface(ReflectionHelpers.createNullProxy(IMediaProjection.class), IMediaProjection.class.getName());
        Bundle granted = new Bundle();
        granted.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection);
        shadowOf(landing).receiveResult(consent.intent, Activity.RESULT_OK, new Intent().putExtras(granted));
        // A virtual display named screencap must exist after the result arrives, which shows the
        // granted result reached the capture code.
        assertTrue(Arrays.stream(((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplays())
                .anyMatch(display -> "screencap".equals(display.getName())));

        fab.performClick();
        // A second click stops the same service and restores the play icon.
        assertEquals(AssistantService.class.getName(), shadowOf(landing).getNextStoppedService().getComponent().getClassName());
        assertTrue(samePicture(fab.getDrawable(), R.drawable.landing_play_icon));
    }

    @Test
    public void buyTokensNotificationActionOpensTheStoreOnce() {
        // Index 2 is the third action, so the test depends on the order in which the factory adds
        // its actions.
        Notification notification = TokenNotificationFactory.buildTokenNotification(app, 3, null);
        Notification.Action buy = notification.actions[2];
        assertEquals("buy tokens", buy.title.toString());
        // The action's pending intent becomes the landing page's launch intent, as if the user
        // tapped it.
        LandingPageActivity landing = open(shadowOf(buy.actionIntent).getSavedIntent());
        assertTrue(page(landing) instanceof StoreFragment);

        // back to the main page, then the user leaves the app and comes back to it
        landing.onBackPressed();
        idle();
        ActivityController<LandingPageActivity> controller = landings.get(landings.size() - 1);
        // Leaving and returning keeps the same launch intent; the main fragment must still show,
        // so the store request in that intent is acted on only once.
        controller.pause().stop().restart().start().resume();
        idle();
        assertTrue(page(landing) instanceof MainFragment);
    }

    @Test
    public void ratingDialogShowsThenFiveStarsOpenTheStoreListingStoreTheReviewAndDeferAYear() throws Exception {
        LandingPageActivity landing = laterStart();
        AlertDialog dialog = showReviewPrompt();
        View window = dialog.getWindow().getDecorView();
        List<CharSequence> texts = texts(window);
        // The list is also the failure message, so a mismatch prints every visible text found.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("How do you feel about Trivia Assistant?",
                "Your suggestions are valued. I read each one!", "Okay", landing.getString(R.string.review_submit),
                landing.getString(R.string.review_cancel), landing.getString(R.string.review_do_it_later))));
        assertEquals("(Optional) Write your comment here...", find(window, EditText.class).getHint().toString());
        RatingBar stars = find(window, RatingBar.class);
        assertEquals(5, stars.getNumStars());

        stars.setRating(5);
        // The nanoTime suffix makes the comment unique, letting storedReview pick this test's
        // document out of reviews left by earlier tests.
        String comment = "five stars " + System.nanoTime();
        find(window, EditText.class).setText(comment);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // A five-star submit opens a second alert dialog, and confirming it opens the store
        // listing for this package.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + landing.getPackageName()), market.getData());
        // The prompt is pushed a year ahead, and the stored review holds the rating as the long 5.
        assertDeferred(ReviewManager.oneYearMillis);
        assertEquals(5L, storedReview(comment).get("rating"));
    }

    @Test
    public void lowRatingCancelAndLaterDeferThePrompt() {
        laterStart();
        AlertDialog dialog = showReviewPrompt();
        find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(2);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // A rating of 2 leads to no store listing: the user gets a thank-you toast and the prompt
        // is deferred a year.
        assertEquals("Thank you for your feedback!!! We're on it.", ShadowToast.getTextOfLatestToast());
        assertDeferred(ReviewManager.oneYearMillis);

        // Each showReviewPrompt call clears the stored time first, so the prompt shows again for
        // the cancel and later buttons.
        click(showReviewPrompt(), DialogInterface.BUTTON_NEGATIVE);
        assertDeferred(ReviewManager.threeHoursMillis);

        click(showReviewPrompt(), DialogInterface.BUTTON_NEUTRAL);
        assertDeferred(ReviewManager.eighteenHoursMillis);
    }

    // a start after the intro: the splash opens the landing page, which has the permissions it asks for
    private LandingPageActivity laterStart() {
        // The flag marks the overlay intro as seen. With both permissions granted, the splash must
        // start exactly one activity, the landing page.
        app.getSharedPreferences("first_time_huh", Context.MODE_PRIVATE).edit()
                .putBoolean("is_first_time_overlay.2", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNull(shadowOf(splash).getNextStartedActivity());
        return open(next);
    }

    private LandingPageActivity open(Intent intent) {
        // setup runs create, start and resume; the controller is kept so closeLandingPages can
        // destroy the page after the test.
        landings.add(Robolectric.buildActivity(LandingPageActivity.class, intent).setup());
        idle();
        return landings.get(landings.size() - 1).get();
    }

    // the user has searched five times and the prompt is due: a token update shows the dialog
    private AlertDialog showReviewPrompt() {
        // Removing the stored show time makes the prompt due at once.
        ReviewManager.getInstance().prefs.edit().remove("last.show.time").commit();
        Map<String, Object> fields = new HashMap<>();
        fields.put("searches", 5);
        writeTokens(fields);
        // The dialog opens from the document listener, so the test polls for a showing
        // AlertDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static long writeTokens(Map<String, Object> fields) {
        // Pre-increment: the first write in a run stores 101, the next 102, and the returned value
        // is the one just written.
        fields.put("tokens", ++tokens);
        // Merge keeps the document's other fields, so only tokens and the given fields change.
        UserDataManager.getInstance().userDocument.set(fields, SetOptions.merge());
        idle();
        return tokens;
    }

    private static void assertDeferred(long millis) {
        long until = ReviewManager.getInstance().prefs.getLong("last.show.time", -1);
        // The stored value is an elapsedRealtime deadline that must fall within the last minute of
        // the expected delay. For a delay of 3,600,000 ms the gap must be above 3,540,000 and at
        // most 3,600,000.
        assertTrue(until - SystemClock.elapsedRealtime() <= millis && until - SystemClock.elapsedRealtime() > millis - 60_000);
    }

    // the document under reviews/<uid>/review/<auto id> holding this comment: the app never reads reviews back and
    // the id is random, so the in-memory database's documents are searched
    @SuppressWarnings("unchecked")
    private static Map<String, Object> storedReview(String comment) throws Exception {
        String prefix = "reviews/" + AuthManager.getInstance().uid + "/review/";
        // Reads the database object's private documents field by reflection; the cast treats it as
        // a map from document path to fields.
        Field documents = FirebaseFirestore.class.getDeclaredField("documents");
        documents.setAccessible(true);
        // The first document under the prefix whose review field equals the comment wins; if none
        // matches, the test fails with the prefix in the message.
        return ((Map<String, Map<String, Object>>) documents.get(FirebaseFirestore.getInstance())).entrySet().stream()
                .filter(d -> d.getKey().startsWith(prefix) && comment.equals(d.getValue().get("review")))
                .findFirst().orElseThrow(() -> new AssertionError("no review under " + prefix)).getValue();
    }

    private static void click(LandingPageActivity landing, int id) {
        landing.findViewById(id).performClick();
        idle();
    }

    /**
     * Accepts either AlertDialog class, since the support and platform dialogs each have their own
     * getButton.
     */
    private static void click(android.app.Dialog dialog, int button) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button)).performClick();
        idle();
    }

    private static Object page(LandingPageActivity landing) {
        // The fragment currently in mainContainer, or null if none.
        return landing.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private boolean samePicture(Drawable drawable, int resId) {
        return picture(drawable).sameAs(picture(ContextCompat.getDrawable(app, resId)));
    }

    private static Bitmap picture(Drawable drawable) {
        // Every drawable is rendered at a fixed 48 by 48, so two drawables match when they draw
        // the same at that size.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static List<CharSequence> texts(View view) {
        List<CharSequence> texts = new ArrayList<>();
        // isShown also needs every ancestor to be visible. Hidden views are skipped, but their
        // children are still visited and tested on their own.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Depth-first search returning the first view of the given type, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // runs the main looper until the condition holds (some writes finish on a thread of their own)
    private static void await(BooleanSupplier condition) {
        // Up to 200 rounds of idling and 10 ms sleeps, about two seconds, so writes finishing on
        // another thread can land. An interrupt ends the wait early, and the final assert decides.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
