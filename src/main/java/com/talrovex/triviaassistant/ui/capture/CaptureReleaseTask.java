/*
 * Tears down a screen capture session when run: it frees the virtual display, stops the image and
 * orientation callbacks, then detaches the stop callback from the shared media projection.
 */
package com.talrovex.triviaassistant.ui.capture;

final class CaptureReleaseTask implements Runnable {
    private final ScreenCapture.MediaProjectionStopCallback state;

    @Override
    public final void run() {
        ScreenCapture.MediaProjectionStopCallback callback = state;
        // Each capture resource is null-checked, so a session that never created one is skipped.
        if (callback.screenCapture.virtualDisplay != null) {
            callback.screenCapture.virtualDisplay.release();
        }
        if (callback.screenCapture.imageReader != null) {
            callback.screenCapture.imageReader.setOnImageAvailableListener(null, null);
        }
        if (callback.screenCapture.orientationListener != null) {
            callback.screenCapture.orientationListener.disable();
        }
        ScreenCapture.mediaProjection.unregisterCallback(callback);
    }

    CaptureReleaseTask(ScreenCapture.MediaProjectionStopCallback callback) {
        this.state = callback;
    }
}
