/*
 * Shows a draggable overlay view above other apps through the WindowManager and turns single taps
 * on it into listener callbacks. The constructor inflates the view, picks the window type by
 * Android version, places it at mid-screen and attaches a touch listener: a GestureDetector checks
 * each event for a single tap first, and other events drag the window by the finger's movement.
 * Accepted taps are posted to a private background HandlerThread, so onTap runs off the UI thread,
 * while setOpaque posts the alpha change through the view.
 */
package com.talrovex.triviaassistant.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.util.LogTags;

public class FloatingSearchHead {

  public interface OnTapListener {

    void onTap();
  }

  private final static String tag = LogTags.tagFor(FloatingSearchHead.class);

  // Minimum time between handled taps, in milliseconds
  private static final long tapCooldown = 1500L;

  private final Context appContext;

  private final Handler handler;

  public WindowManager windowManager;

  public final View view;

  private final WindowManager.LayoutParams layoutParams;

  /**
   * Read at tap time; while null, taps are consumed but nothing is posted.
   */
  public OnTapListener listener;

  /**
   * Starts at zero, so the first tap passes the cooldown once uptime exceeds 1500 ms.
   */
  private long lastTapTime;

  /**
   * Written by setOpaque and read by the touch listener and AlphaUpdater.
   */
  boolean opaque = true;

  public FloatingSearchHead(Context context) {
    appContext = context.getApplicationContext();

    HandlerThread handlerThread = new HandlerThread("Service Floating Controller Handler");
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper());

    LayoutInflater inflater = LayoutInflater.from(context);
    view = inflater.inflate(R.layout.floating_search_head, null);

    // Before Android O the overlay uses TYPE_PHONE; from O on, TYPE_APPLICATION_OVERLAY is the
    // type for windows drawn over other apps. FLAG_NOT_FOCUSABLE leaves key input with the window
    // underneath.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
      //noinspection deprecation
      layoutParams = new WindowManager.LayoutParams(
          WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
          WindowManager.LayoutParams.TYPE_PHONE,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
              WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
              WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
          PixelFormat.TRANSLUCENT);
    } else {
      layoutParams = new WindowManager.LayoutParams(
          WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
          WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
              WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
          PixelFormat.TRANSLUCENT);
    }
    // With top-left gravity, x and y are pixel offsets of the view's top-left corner, which the
    // drag arithmetic below relies on.
    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;

    // Initially view is placed at the center of the screen
    layoutParams.x = width / 2;
    // Example: on a 1080x1920 screen the corner starts at (540, 960), so the view sits right of
    // and below the exact center.
    layoutParams.y = height / 2;

    // If getting the window service or adding the view throws, the error is reported and the touch
    // listener is never attached.
    try {
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      windowManager.addView(view, layoutParams);

      view.setOnTouchListener(new View.OnTouchListener() {
        private final GestureDetector gestureDetector = new GestureDetector(appContext,
            new TapConsumer());

        private int startLayoutX;
        private int startLayoutY;
        private float startRawX;
        private float startRawY;

        @Override
        public final boolean onTouch(final View v, MotionEvent event) {
          // The detector sees every event first; SimpleOnGestureListener.onDown returns false, so
          // ACTION_DOWN still reaches the drag branch, and only a completed single tap returns
          // true here.
          if (gestureDetector.onTouchEvent(event)) {
            OnTapListener listener = FloatingSearchHead.this.listener;
            if (listener != null) {
              v.setPressed(false);
              // Taps are ignored while translucent and throttled by the cooldown
              if (FloatingSearchHead.this.opaque) {
                long currentTime = SystemClock.uptimeMillis();
                // Example: a tap at 10000 ms after one accepted at 9000 ms is dropped, since 1000
                // is not above 1500.
                if (currentTime - lastTapTime > tapCooldown) {
                  lastTapTime = currentTime;
                  handler.post(new TapCallback(FloatingSearchHead.this));
                }
              }
            }
            return true;
          } else {
            switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
                // The start positions are recorded so each move is measured from where the drag
                // began, not added up from deltas.
                startLayoutX = layoutParams.x;
                startLayoutY = layoutParams.y;
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                v.setPressed(true);
                return true;
              case MotionEvent.ACTION_UP:
                v.setPressed(false);
                return true;
              case MotionEvent.ACTION_MOVE:
                v.setPressed(false);
                // Example: layout x 540, pressed at raw x 600 and moved to raw x 650, gives x =
                // 590.
                layoutParams.x = startLayoutX + (int) (event.getRawX() - startRawX);
                layoutParams.y = startLayoutY + (int) (event.getRawY() - startRawY);

                windowManager.updateViewLayout(view, layoutParams);
                return true;
              default:
                break;
            }
          }
          // Other actions, such as ACTION_CANCEL, are left unhandled.
          return false;
        }

        final class TapConsumer extends GestureDetector.SimpleOnGestureListener {

          @Override
          public final boolean onSingleTapUp(MotionEvent event) {
            // Returning true makes the detector report the tap on ACTION_UP, which selects the tap
            // branch above.
            return true;
          }
        }
      });
    } catch (Exception e) {
      Crashlytics.logException(new Exception("Unable to add to window", e));
    }
  }

  public final void setOpaque(boolean opaque) {
    this.opaque = opaque;
    if (view != null) {
      // Posted through the view so the alpha is set on its thread, letting setOpaque be called
      // from any thread.
      view.post(new AlphaUpdater(this));
    }
  }
}
