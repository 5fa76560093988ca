/*
 * Runs the assistant service end to end under Robolectric, against the Firestore user document
 * that the shared UserDataManager signs in to. start() raises the running flag, starts the service
 * and merges a token count into that document, then waits until both the manager's cache and the
 * service report that count. Screenshots are drawn by ImageMagick's convert. They reach the
 * service either through a fake MediaStore provider plus a change notification, or by a direct
 * onScreenshotCaptured call. await() pumps the main looper while background searches finish. The
 * document outlives each test, so counters such as searches are compared with values read before
 * the action.
 */
package com.talrovex.triviaassistant;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;
import com.talrovex.triviaassistant.core.search.util.Timeouts;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.profile.ProfileStore;
import com.talrovex.triviaassistant.profile.TriviaProfile;
import com.talrovex.triviaassistant.ui.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The assistant service from its start: a screenshot reported by the MediaStore is read by OCR (tesseract behind the
 * vision stand-in), searched through the enqueue_v2 replacement, toasted, and paid for with a token. The database and
 * the signed-in user outlive a test, so each test writes the tokens it checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantServiceTest {

    /**
     * The action that the stop test sends; the service is expected to stop itself on it, so it has
     * to match the action the service recognises exactly.
     */
    private static final String STOP = "com.talrovex.assistant.easter.egg.lol.whats.up.STOP";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The signed-in user's document; every test writes its tokens here and reads counters back
     * from it.
     */
    private DocumentReference user;
    private ServiceController<AssistantService> controller;

    @Before
    public void signIn() {
        UserDataManager manager = UserDataManager.getInstance();
        // Waits up to 100 rounds of 100 ms, about 10 s, until the document exists, because sign-in
        // finishes asynchronously.
        await(() -> manager.userDocument != null && manager.userDocument.get(Source.DEFAULT).getResult().exists(), 100);
        user = manager.userDocument;
        // no landing page here: nothing else reacts to the service's flag
        AssistantService.RUNNING.listener = null;
    }

    @After
    public void destroyService() {
        // The stop test destroys the service itself and clears this field, so the service is not
        // destroyed twice.
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void screenshotIsReadSearchedAndToastedForOneToken() throws Exception {
        start(20);
        File shot = screenshot(80, "Which planet is known as the", "Red Planet?", "Mars", "Venus", "Jupiter");

        MediaStoreProvider.image = shot;
        // Registering under MediaStore's authority routes the service's query to
        // MediaStoreProvider, which needs image to be set first.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        // Notifying a change under the images URI is what wakes the service; the provider ignores
        // the URI, so id 7 returns the same single row as any other id would.
        app.getContentResolver().notifyChange(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), null);

        // Waits up to 600 rounds, about 60 s, because OCR and the search run off the main thread.
        await(() -> ShadowToast.shownToastCount() > 0, 600);
        String message = ShadowToast.getTextOfLatestToast();
        // Letters follow the on-screen order, so Mars, drawn first, is A.
        assertTrue(message, message.startsWith("A - Mars "));
        assertTrue(message, message.contains("B - Venus ") && message.contains("C - Jupiter "));
        // One search costs one token, so the 20 written by start() must become 19.
        await(() -> field("tokens") == 19, 100);
        CharSequence text = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(271)
                .extras.getCharSequence(Notification.EXTRA_TEXT);
        // The notification text ends with the question as read, lowercased, then the answers as a
        // list.
        assertTrue(String.valueOf(text), text.toString().endsWith("which planet is known as the red planet?\n[Mars, Venus, Jupiter]"));
    }

    @Test
    public void savedProfileIsReadByItsRegions() throws Exception {
        // answers far to the right, where reading the whole screen would skip them
        TriviaProfile profile = new TriviaProfile("right-hand " + System.nanoTime(), new Rect(60, 340, 1020, 500),
                Arrays.asList(new Rect(640, 640, 1020, 720), new Rect(640, 840, 1020, 920), new Rect(640, 1040, 1020, 1120)), 3);
        // commit() writes synchronously, so the profile is stored before the setting selects it.
        ProfileStore.getInstance().preferences.edit().putString(profile.profileId(), profile.toJson().toString()).commit();
        AppSettings.setProfileConfiguration(profile.profileId());
        AssistantService service = start(5);
        File shot = screenshot(660, "Which planet is known as the", "Red Planet?", "Mars", "Venus", "Jupiter");

        // Called directly rather than through the MediaStore; the test expects lastQuestion to be
        // set by the time the call returns.
        service.onScreenshotCaptured(shot.getPath());

        assertEquals(Arrays.asList("Mars", "Venus", "Jupiter"), service.lastQuestion.originalAnswers);
        assertEquals("which planet is known as the red planet?", service.lastQuestion.originalQuestion);
    }

    @Test
    public void withoutTokensNothingIsSearched() throws Exception {
        AssistantService service = start(0);
        // Read first because the document keeps its count across tests, so only an unchanged value
        // proves no search ran.
        long searches = field("searches");

        service.onScreenshotCaptured(screenshot(80, "Which planet is known as the", "Red Planet?", "Mars", "Venus", "Jupiter").getPath());

        // Runs any posted work, so a toast the service queued would show before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(null, service.lastQuestion);
        assertEquals(searches, field("searches"));
        // With no tokens the service vibrates instead of searching.
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void anUnreadableScreenshotIsNotSearched() throws Exception {
        AssistantService service = start(4);
        long searches = field("searches");
        File broken = new File(app.getCacheDir(), "Screenshot_" + System.nanoTime() + ".png");
        // Three bytes that form no image, so decoding the file fails.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});

        service.onScreenshotCaptured(broken.getPath());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(searches, field("searches"));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void stopActionEndsTheServiceAndItsWarmer() throws InterruptedException {
        AssistantService service = start(3);
        // Clears earlier log lines so that only warm-ups logged from here on are counted.
        ShadowLog.clear();
        // Moves Robolectric's clock on one second so the warmer's first round becomes due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        await(() -> warmUps() == 3, 100); // the served config: two enqueue_v2 calls and one syntaxer call a round

        // Uses start id 2 because start() used 1.
        controller.withIntent(new Intent(app, AssistantService.class).setAction(STOP)).startCommand(0, 2);

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(AssistantService.RUNNING.value);
        controller.destroy(); // what Android does after stopSelf
        controller = null;
        ShadowLog.clear();
        // If the warmer were still scheduled, five minutes on the clock plus 300 ms of real time
        // would let it log again.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        Thread.sleep(300);
        assertEquals(0, warmUps());
    }

    @Test
    public void inactivityStopsTheService() {
        AssistantService service = start(3);

        // Idling the main looper for exactly the inactivity timeout runs the service's delayed
        // stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Timeouts.inactivityTimeoutMs));

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("Stopping assistant due to inactivity.", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the service as the landing page does, once the user holds the given tokens. */
    private AssistantService start(long tokens) {
        // Raised before the service starts, as the landing page does.
        AssistantService.RUNNING.setValue(true);
        controller = Robolectric.buildService(AssistantService.class, new Intent(app, AssistantService.class));
        AssistantService service = controller.create().startCommand(0, 1).get();
        // Merging keeps the document's other fields. The count is written after the service
        // starts, so the service has to pick up the change itself; the await covers both the
        // manager's cache and the service's own count.
        user.set(Collections.singletonMap("tokens", tokens), SetOptions.merge());
        await(() -> UserDataManager.getInstance().getCachedTokenCount() == tokens && service.tokenCount == tokens, 100);
        return service;
    }

    private long field(String key) {
        DocumentSnapshot document = user.get(Source.DEFAULT).getResult();
        // A missing key reads as 0, for example searches before the first search.
        return document.contains(key) ? document.getLong(key) : 0;
    }

    /** A phone screenshot made with ImageMagick: the question's two lines, then the answers lower down, from the given left edge. */
    private static File screenshot(int answersLeft, String... lines) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Screenshot_" + System.nanoTime() + ".png");
        // Needs convert and the DejaVu-Sans font on the test machine; it draws 48-point black text
        // on a white 1080x1920 image.
        List<String> command = new ArrayList<>(Arrays.asList("convert", "-size", "1080x1920", "xc:white",
                "-font", "DejaVu-Sans", "-fill", "black", "-pointsize", "48"));
        int[] baselines = {400, 470, 700, 900, 1100};
        for (int i = 0; i < lines.length; i++) {
            // The first two lines start at x 80 and the rest at answersLeft, so with 660 the first
            // answer becomes "+660+700".
            command.addAll(Arrays.asList("-annotate", "+" + (i < 2 ? 80 : answersLeft) + "+" + baselines[i], lines[i]));
        }
        command.add(file.getPath());
        // A non-zero exit fails the test, and inheritIO shows convert's own errors in the test
        // output.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return file;
    }

    private static long warmUps() {
        // Counts FirebaseFunctions log lines starting with "warm-up"; the stop test clears the log
        // before each count.
        return ShadowLog.getLogsForTag("FirebaseFunctions").stream().filter(l -> l.msg.startsWith("warm-up")).count();
    }

    // runs the main looper until the condition holds (searches run on threads of their own)
    private static void await(BooleanSupplier condition, int tenthsOfSeconds) {
        // Each round idles the main looper and then sleeps 100 ms, stopping early once the
        // condition holds; the final assert fails if time runs out.
        for (int i = 0; i < tenthsOfSeconds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The system's media store, holding the one image the test reports, taken now. */
    public static final class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric instantiates the provider itself; the test sets the file
         * before creating the provider.
         */
        static File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // One row holding the file's name, its path and the current time, so the image counts
            // as just taken. MatrixCursor throws if the projection does not have exactly three
            // columns, so the row fits only a three-column query read in this order.
            cursor.addRow(new Object[]{image.getName(), image.getPath(), System.currentTimeMillis()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
