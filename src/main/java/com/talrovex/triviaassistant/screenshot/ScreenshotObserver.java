package com.talrovex.triviaassistant.screenshot;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.talrovex.triviaassistant.util.LogTags;

import java.util.concurrent.TimeUnit;

/**
 * Manages detecting when a screenshot was captured via {@link ContentResolver}.
 * Uses {@link HandlerThread} and {@link Handler} for executing detector operations.
 */
public class ScreenshotObserver extends ContentObserver {

    private static final String TAG = LogTags.tagFor(ScreenshotObserver.class);

    private final ContentResolver resolver;
    private final ScreenshotListener listener;

    private static final long MAX_AGE_MS = TimeUnit.SECONDS.toMillis(15);

    /**
     * Creates and registers a new observer. Starts and uses a threaded handler.
     * @param contentResolver the resolver handling screenshot queries.
     * @param listener to receive screenshot capture updates.
     * @return an {@link android.database.ContentObserver} registered with the {@link ContentResolver}
     */
    public static ContentObserver register(ContentResolver contentResolver, ScreenshotListener listener) {

        // Observer callbacks arrive on this background thread, so listener methods are invoked off
        // the main thread.
        HandlerThread screenshotHandlerThread = new HandlerThread("Trivia Screenshot Handler Thread");
        screenshotHandlerThread.start();
        Handler screenshotHandler = new Handler(screenshotHandlerThread.getLooper());
        ContentObserver screenshotObserver = new ScreenshotObserver(screenshotHandler, contentResolver, listener);
        // notifyForDescendants is true, so per-item URIs such as .../media/42 are reported, not
        // just the collection.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver);

        return screenshotObserver;
    }

    private ScreenshotObserver(Handler handler, ContentResolver contentResolver, ScreenshotListener listener) {
        super(handler);
        this.resolver = contentResolver;
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {

        // Query content resolver when a single image entry changes
        if (uri.toString().matches(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/[0-9]+")) {
            Cursor cursor = null;

            try {
                cursor = resolver.query(uri, new String[] {
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_TAKEN
                },
                        null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    final String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Detection relies on the path containing "Screenshot"; other images are
                    // skipped without any callback.
                    if (fileName.contains("Screenshot")) {
                        // Ensure screenshot isn't too old (i.e. more than 15 seconds prior)
                        long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                        // DATE_TAKEN is in milliseconds. An image taken 20 s ago gives 20000 >=
                        // 15000 and is ignored.
                        if (System.currentTimeMillis() - time < MAX_AGE_MS) {
                            if (listener != null) listener.onScreenshotCaptured(fileName);
                        }
                    }
                }

            } catch (Exception e) {
                // Any query or column error is reported as a failure, and the cursor is still
                // closed in finally.
                if (listener != null) listener.onScreenshotFailed();
            } finally {
                if (cursor != null) cursor.close();
            }
        }

        super.onChange(selfChange, uri);
    }
}
