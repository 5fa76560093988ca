/*
 * Draws a resizable crop rectangle over an image. It dims everything outside the region, outlines
 * the region, and lets touch drag a corner, an edge or the whole region. The view ignores drawing
 * and touch until active is set, which RegionSetupTask does after giving it a size and a region.
 * width and height stay -1 until then, so measurement falls back to the normal spec.
 */
package com.talrovex.triviaassistant.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrovex.triviaassistant.region.RegionHitTester;
import com.talrovex.triviaassistant.region.SelectionRegion;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.review.DensityUtil;

public class RegionSelectionView extends View {
    private final static String logTag = LogTags.tagFor(RegionSelectionView.class);
    /**
     * The border stroke is 4dp converted to pixels once, when the class loads.
     */
    final public static int borderThickness = DensityUtil.dpToPx(4);

    /**
     * region, active, width and height are package-visible so RegionSetupTask can fill them in
     * directly.
     */
    SelectionRegion region;
    boolean active = false;
    int width = -1;
    int height = -1;
    /**
     * lastX and lastY hold the previous touch position. Whole-region drags are computed from them
     * as deltas.
     */
    private float lastX;
    private float lastY;
    private Paint borderPaint;
    private Paint overlayPaint;

    public RegionSelectionView(Context context) {
        super(context);
    }

    /**
     * The paints are created only in this constructor, so onDraw relies on the view having been
     * built through it.
     */
    public RegionSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        borderPaint = createPaint(borderThickness, Color.parseColor("#52ccb9"));
        overlayPaint = createPaint(0, Color.argb(120, 0, 0, 0));
    }

    /**
     * Sets the current crop region to the passed-in region.
     * Note that the view is not updated until such time as onDraw
     * is called for whatever reason.
     *
     * @param region the new crop region to activate.
     */
    public void setRegion(SelectionRegion region) {
        this.region = region;
    }

    public SelectionRegion getRegion() {
        return region;
    }

    /**
     * Requires a non-null region. It returns a new RectF each call, so changing the result does
     * not move the region.
     */
    public RectF getRegionRectF() {
        return new RectF(
                region.getLeft(),
                region.getTop(),
                region.getRight(),
                region.getBottom()
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width != -1 && height != -1) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!active) {
            return;
        }

        // Clipping out the region before filling the overlay darkens only the area outside the
        // selection. The save/restore pair undoes that clip so the border drawn afterwards is not
        // cut away. clipOutRect is used from API 26; older versions get the same effect with a
        // DIFFERENCE clip.
        Rect regionBounds = region.getBounds();
        canvas.save();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutRect(regionBounds);
        } else {
            canvas.clipRect(regionBounds, Region.Op.DIFFERENCE);
        }
        canvas.drawRect(0, 0, width, height, overlayPaint);
        canvas.restore();

        // The border is drawn after restore, over the full canvas, so it sits on top of the
        // overlay's edge.
        canvas.drawRect(region.getBounds(), borderPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while inactive leaves the gesture to other views. Because ACTION_DOWN is
        // not consumed, the rest of that gesture is not delivered here.
        if (!active) {
            return false;
        }
        // These captured values are the position from the previous event. ENTIRE_REGION uses them
        // to work out how far the finger moved.
        final float currentX = this.lastX;
        final float currentY = this.lastY;
        boolean update = true;
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                this.lastY = event.getY();

                float touchX = event.getX();
                float touchY = event.getY();
                // The hit test decides once per gesture which handle is dragged, and stores it on
                // the region for the following MOVE events. DOWN returns true even on a miss, so
                // later events still arrive but change nothing.
                region.lastMovementType = RegionHitTester.hitTest(
                        this.region,
                        touchX,
                        touchY
                );
                if (region.lastMovementType != RegionHitTester.RegionHandle.NONE) {
                    update = true;
                } else {
                    update = false;
                }

                if (update) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float newX = event.getX();
                float newY = event.getY();

                update = true;
                // Corners and edges take the absolute finger coordinates, so the grabbed handle
                // jumps to the finger rather than moving by a delta.
                switch (region.lastMovementType) {
                    case TOP_LEFT:
                        region.setTop(newY);
                        region.setLeft(newX);
                        break;
                    case TOP_RIGHT:
                        region.setTop(newY);
                        region.setRight(newX);
                        break;
                    case BOTTOM_RIGHT:
                        region.setBottom(newY);
                        region.setRight(newX);
                        break;
                    case BOTTOM_LEFT:
                        region.setBottom(newY);
                        region.setLeft(newX);
                        break;
                    case LEFT_EDGE:
                        region.setLeft(newX);
                        break;
                    case TOP_EDGE:
                        region.setTop(newY);
                        break;
                    case RIGHT_EDGE:
                        region.setRight(newX);
                        break;
                    case BOTTOM_EDGE:
                        region.setBottom(newY);
                        break;
                    case ENTIRE_REGION:
                        // The whole region moves by the change since the last event. For example,
                        // from (100,50) to (110,45) it moves by (10,0) and then by (0,-5).
                        region.move(newX - currentX, 0);
                        region.move(0, newY - currentY);
                        break;
                    default:
                        // Only NONE reaches here, so no redraw happens when nothing was grabbed.
                        update = region.lastMovementType != RegionHitTester.RegionHandle.NONE;
                        break;
                }

                if (update) {
                    invalidate();
                }

                // The stored position is refreshed after every MOVE, so each delta covers only one
                // event step.
                this.lastX = event.getX();
                this.lastY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Lifting or cancelling just redraws when a handle was in use. lastMovementType is
                // not reset here; it is overwritten by the next DOWN.
                if (region.lastMovementType != RegionHitTester.RegionHandle.NONE) {
                    update = true;
                } else {
                    update = false;
                }

                if (update) {
                    invalidate();
                }
                break;
            }
            default:
                handled = false; // not our event, drop it and let another handler consume
        }

        return handled;
    }

    /**
     * A stroke width of 0 leaves the default fill style, which is used for the overlay. A non-zero
     * width gives an anti-aliased outline, which is used for the border.
     */
    private static Paint createPaint(float strokeWidth, int color) {
        Paint paint = new Paint();
        paint.setColor(color);

        if (strokeWidth != 0) {
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
        }

        return paint;
    }
}
