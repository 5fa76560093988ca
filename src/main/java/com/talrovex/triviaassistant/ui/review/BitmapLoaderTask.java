package com.talrovex.triviaassistant.ui.review;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.view.RegionSelectionContainerView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Loads a bitmap in the background, scaled down to fit the available memory, and once loaded displays the bitmap.
 */
public class BitmapLoaderTask extends AsyncTask<Uri, Integer, Bitmap> {
    private static final String tag = LogTags.tagFor(BitmapLoaderTask.class);

    /**
     * Weak references keep a slow decode from holding the context or view alive. If the view is
     * gone, the result is dropped.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<RegionSelectionContainerView> viewRef;

    public BitmapLoaderTask(Context context, RegionSelectionContainerView cropImageView) {
        this.contextRef = new WeakReference<>(context);
        this.viewRef = new WeakReference<>(cropImageView);
    }

    @Override
    protected Bitmap doInBackground(Uri... params) {
        return decodeUri(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // A null result leaves the view unchanged. That happens on any decode failure or a
        // collected context.
        if (result != null) {
            RegionSelectionContainerView cropImageView = viewRef.get();
            if (cropImageView != null) {
                cropImageView.setImageUri(result);
            }
        }
    }

    /**
     * Only the first URI is used. An empty array throws inside the try and yields null.
     */
    private Bitmap decodeUri(Uri... uris) {
        Context context = contextRef.get();
        if (context == null)
            return null;

        Bitmap bitmap = null;
        try {
            Uri uri = uris[0];
            // Paths containing android_asset/ are read through AssetManager rather than the
            // content resolver.
            if (uri.toString().contains("android_asset/")) {
                bitmap = loadAssetBitmap(context, uri);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();

                // First decode with inJustDecodeBounds=true to check dimensions only
                options.inJustDecodeBounds = true;

                // Set on the bounds options too, so computeSampleSize counts 2 bytes per pixel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                // Bounds-only pass: fills outWidth and outHeight without allocating pixels. The
                // second decode opens a new stream because this one has been read.
                try (InputStream boundsStream = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(boundsStream, null, options);
                }

                // We determine the maximum inSampleSize by the amount of available heap memory
                int sampleSize = computeSampleSize(options);

                BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
                scaledOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                scaledOptions.inSampleSize = sampleSize;

                try (InputStream bitmapStream = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(bitmapStream, null, scaledOptions);
                }
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    private static Bitmap loadAssetBitmap(Context context, Uri uri) {
        AssetManager assets = context.getAssets();
        String uriString = uri.toString();
        String assetPath = uriString.substring(uriString.indexOf("android_asset/") + 14);

        Bitmap bitmap = null;
        try (InputStream bitmapStream = assets.open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(bitmapStream);
        } catch (Exception e) {
            // Don't handle Exceptions.
        }
        return bitmap;
    }

    /**
     * Computes the sample size to be used for an image when loading it into memory.
     * @param options options from a bounds-only decode of the image.
     * @return the sample size to be used when decoding the image.
     */
    private static int computeSampleSize(BitmapFactory.Options options) {
        Runtime runtime = Runtime.getRuntime();

        long allocated = runtime.totalMemory() - runtime.freeMemory();
        // Free heap is the maximum heap minus what is currently in use.
        long availableMemory = runtime.maxMemory() - allocated;

        // 2 bytes per pixel for RGB_565
        long dataSize = options.inPreferredConfig.equals(Bitmap.Config.RGB_565) ? 2L : 4L;
        // Example: 4000 x 3000 at 2 bytes gives 24,000,000 bytes.
        long imageSize = options.outHeight * options.outWidth * dataSize;

        Crashlytics.setLong("Profile_Bitmap_Loader.availableBytes", availableMemory);

        // If the image size reaches the available heap memory, double the sample size until it fits.
        int size = 1;
        Crashlytics.setLong("Profile_Bitmap_Loader.initial estimatedImageBytes", imageSize);
        if (imageSize >= availableMemory) {
            // The size doubles until the image divided by size squared drops below the free heap.
            // With 24,000,000 bytes and 10,000,000 free: size 1 fails, size 2 gives 6,000,000, so
            // the result is 2. The result is always a power of two.
            while (imageSize / (size * size) >= availableMemory) {
                size *= 2;
            }
        }

        Crashlytics.setLong("Profile_Bitmap_Loader.final sample size", size);
        return size;
    }
}
