package com.talrovex.triviaassistant.screenshot;

/**
 * Provides result of screenshot capture, either:
 *
 * <ul>
 *     <li>{@link #onScreenshotFailed()} -- a screenshot could not be detected or queried</li>
 *     <li>{@link #onScreenshotCaptured(String)} -- a screenshot was successfully captured</li>
 * </ul>
 */
public interface ScreenshotListener {

    void onScreenshotFailed();

    /**
     * Receives the file path read from the image's DATA column, not a content URI.
     */
    void onScreenshotCaptured(String fullScreenshotUri);

}
