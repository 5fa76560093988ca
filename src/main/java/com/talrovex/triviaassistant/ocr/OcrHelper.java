package com.talrovex.triviaassistant.ocr;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;
import android.widget.Toast;

import com.talrovex.triviaassistant.logging.CrashLog;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Shared OCR helpers. The thresholds below are fractions of the scaled image size.
 */
public class OcrHelper {

    private static final String LOG_TAG = LogTags.tagFor(OcrHelper.class);

    /**
     * Arbitrary ratio to determine how wide this element must be to qualify as the question text
     */
    static final float QUESTION_FIRST_LINE_THICCNESS = 0.4f;

    /**
     * Text blocks whose top edge is less than this fraction of the image height are ignored.
     */
    static final float OVERLY_HIGH_ELEMENT_CUTOFF = 0.085f;

    /**
     * Text blocks whose left edge lies further right than this ratio are ignored.
     */
    static final float LEFT_ALIGNED_TEXT_THRESHOLD = 0.3f;

    /**
     * Expands this rectangle's bounds by adding space to each edge.
     *
     * @return Rect with same center point but size increased.
     */
    static Rect expandRect(Rect rect, int space) {
        // No clamping. Rect (5, 5, 100, 40) with space 10 becomes (-5, -5, 110, 50), which
        // Bitmap.createBitmap rejects with IllegalArgumentException.
        Rect result = new Rect(rect);
        result.bottom += space;
        result.top -= space;
        result.left -= space;
        result.right += space;
        return result;
    }

    /**
     * Checks whether the detector is able to process text.
     *
     * @param detector The detector to test
     * @return true if the detector has still not loaded, false if it is available
     */
    static boolean isDetectorUnavailable(Context context, com.google.android.gms.vision.text.TextRecognizer detector) {
        boolean detectorNotLoaded = !detector.nativeHandle.isOperational();
        boolean lowStorage = false;
        if (detectorNotLoaded) {
            // Warn the user if the device storage is low
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // A null receiver only returns the current sticky broadcast and registers nothing. The
            // result is non-null while storage is low.
            if (context.registerReceiver(null, lowStorageFilter) != null) {
                lowStorage = true;
            }
            if (lowStorage) {
                Toast.makeText(context, "Low storage error.", Toast.LENGTH_LONG).show();
            }
        }
        return detectorNotLoaded;
    }

    /**
     * Scans the image frame for text and puts each result in a list, sorted from top to bottom.
     *
     * @param detector The detector to scan with
     */
    static List<com.google.android.gms.vision.text.Line> detectTextBlocks(com.google.android.gms.vision.text.TextRecognizer detector, com.google.android.gms.vision.Frame frame) {

        List<com.google.android.gms.vision.text.Line> textBlocks = new ArrayList<>();

        SparseArray<com.google.android.gms.vision.text.TextBlock> items;

        CrashLog.log("Recognizer detect");

        items = detector.detect(frame);

        CrashLog.reset();

        for (int i = 0; i < items.size(); ++i) {
            // SparseArray keys need not be contiguous, so items are fetched through keyAt.
            com.google.android.gms.vision.text.TextBlock item = items.get(items.keyAt(i));
            textBlocks.addAll(item.getComponents());
        }

        // Sorted by ascending top edge. Collections.sort is stable, so blocks with equal tops keep
        // their detection order.
        Collections.sort(textBlocks, (tb1, tb2) -> Integer.compare(tb1.getBoundingBox().top, tb2.getBoundingBox().top));

        return textBlocks;
    }

    static List<com.google.android.gms.vision.text.Line> detectTextBlocksInRect(com.google.android.gms.vision.text.TextRecognizer detector, Bitmap bitmap, Rect rect) {
        // The crop must lie within the bitmap, or createBitmap throws. The block bounds returned
        // are relative to the crop.
        Bitmap cropped = Bitmap.createBitmap(bitmap,
                rect.left,
                rect.top,
                rect.width(),
                rect.height());

        try {
            return OcrHelper.detectTextBlocks(detector, new com.google.android.gms.vision.Frame.Builder().setBitmap(cropped).build());
        } finally {
            // Recycled even when detection throws. A crop of a whole immutable bitmap is the bitmap
            // itself, which stays the caller's.
            if (cropped != bitmap) {
                cropped.recycle();
            }
        }
    }

    // Lowercases the text and strips leading markers like "eliminated" or "q2:"
    static String stripQuestionPrefix(String message) {
        // The whole text is lowercased, so callers always get lowercase back.
        String mlc = message.toLowerCase(Locale.US);
        if (mlc.startsWith("eliminated")) {
            mlc = mlc.substring("eliminated".length()).trim();
        }

        // Checks "q0:" to "q14:" in order. "eliminated q3: which" becomes " which", with the space
        // left in place.
        for (int i = 0; i < 15; i++) {
            String prefix = "q" + i + ":";
            if (mlc.startsWith(prefix)) {
                mlc = mlc.substring(prefix.length());
            }
        }

        return mlc;
    }
}
