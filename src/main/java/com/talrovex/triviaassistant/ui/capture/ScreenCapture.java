/*
 * Captures the screen for the floating head. The constructor starts a handler thread,
 * createVirtualDisplay mirrors the display into a two-image RGBA ImageReader through the static
 * mediaProjection, and capture() turns the reader's newest frame into a Bitmap.
 * OrientationChangeListener rebuilds the display and reader when the rotation changes. Stopping
 * the projection makes its stop callback post release work onto the same thread. capture() reads
 * through the static current, so it returns null until createVirtualDisplay has run.
 */
package com.talrovex.triviaassistant.ui.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.OrientationEventListener;

/**
 * Mirrors the screen into an image reader through the media projection the user granted, so a
 * tap on the floating head can read the latest frame.
 */
public class ScreenCapture {

    /**
     * Shared by the landing page, which sets it from the consent result, and the service.
     */
    public static MediaProjection mediaProjection;

    /**
     * The capture whose virtual display was created last; capture() reads its frames.
     */
    private static ScreenCapture current;

    public final MediaProjectionManager projectionManager;
    public final Handler handler;
    public int densityDpi;
    public Display display;
    public OrientationChangeListener orientationListener;
    VirtualDisplay virtualDisplay;
    ImageReader imageReader;
    private int rotation;

    public ScreenCapture(Context context) {
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        HandlerThread handlerThread = new HandlerThread("Screen Capture Handler Thread");
        handlerThread.start();
        // The virtual display's callbacks and the posted release task run on this thread rather
        // than the main one.
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Needs mediaProjection, display and densityDpi set. The reader is sized to the display as it
     * is turned now.
     */
    public final void createVirtualDisplay() {
        Point size = new Point();
        display.getRealSize(size);
        // The rotation is recorded so the orientation listener can tell when the screen has
        // actually turned.
        rotation = display.getRotation();
        // Two images let the display write a new frame while the previous one is still held.
        imageReader = ImageReader.newInstance(size.x, size.y, PixelFormat.RGBA_8888, 2);
        virtualDisplay = mediaProjection.createVirtualDisplay("screencap", size.x, size.y, densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                imageReader.getSurface(), null, handler);
        current = this;
    }

    /**
     * The latest frame of the screen, or null when there is no capture or no frame yet.
     */
    public static Bitmap capture() {
        ScreenCapture capture = current;
        // acquireLatestImage drops older queued frames and returns null when none has arrived.
        Image image = capture == null ? null : capture.imageReader.acquireLatestImage();
        if (image == null) {
            return null;
        }
        try {
            // Rows may be padded past the image's width; the padding is cropped off.
            Image.Plane plane = image.getPlanes()[0];
            int pixelStride = plane.getPixelStride();
            // Worked crop: width 1080, pixel stride 4 and row stride 4352 give 32 bytes of
            // padding. The padded bitmap is then 1088 pixels wide, and the copy keeps the left
            // 1080.
            int rowPadding = plane.getRowStride() - pixelStride * image.getWidth();
            Bitmap padded = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride, image.getHeight(), Bitmap.Config.ARGB_8888);
            padded.copyPixelsFromBuffer(plane.getBuffer());
            return Bitmap.createBitmap(padded, 0, 0, image.getWidth(), image.getHeight());
        } finally {
            // The image goes back to the reader even when conversion throws, so later frames can
            // still be acquired.
            image.close();
        }
    }

    /**
     * Stops the projection; its MediaProjectionStopCallback then releases the capture.
     */
    public static void stopCapture() {
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
    }

    /**
     * Recreates the virtual display when the screen turns, so frames keep the screen's shape.
     */
    public final class OrientationChangeListener extends OrientationEventListener {

        public OrientationChangeListener(Context context) {
            super(context);
        }

        @Override
        public final void onOrientationChanged(int orientation) {
            // Most orientation events leave the rotation unchanged, and only a new rotation
            // rebuilds the display.
            if (display.getRotation() != rotation) {
                // The display is released before the reader it draws into is closed.
                // createVirtualDisplay then records the new rotation.
                virtualDisplay.release();
                imageReader.close();
                createVirtualDisplay();
            }
        }
    }

    public final class MediaProjectionStopCallback extends MediaProjection.Callback {

        /**
         * Lets the posted release task reach the capture this callback belongs to.
         */
        final ScreenCapture screenCapture = ScreenCapture.this;

        @Override
        public final void onStop() {
            handler.post(new CaptureReleaseTask(this));
        }
    }
}
