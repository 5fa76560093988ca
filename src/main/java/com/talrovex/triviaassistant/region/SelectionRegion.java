/*
 * Rectangular selection held as four corner points (0 top-left, 1 top-right, 2 bottom-right, 3
 * bottom-left) that can be written to and read from a Parcel. Each edit saves the current corners,
 * applies its change and restores them if the result leaves the view's margins or falls below the
 * minimum size. viewWidth and viewHeight must be set from the laid-out view first: while viewWidth
 * is -1 the right-margin check fails for any positive x, so every edit is undone.
 */
package com.talrovex.triviaassistant.region;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrovex.triviaassistant.ui.review.DensityUtil;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.Arrays;

public class SelectionRegion implements Parcelable {

    private static final String TAG = LogTags.tagFor(SelectionRegion.class);

    /**
     * Reads exactly four x,y pairs in the order writeToParcel writes them; lastMovementType and
     * the view size are not parceled, so a restored region has NONE and -1 dimensions.
     */
    public static final Parcelable.Creator<SelectionRegion> CREATOR = new Parcelable.Creator<SelectionRegion>() {

        @Override
        public final SelectionRegion createFromParcel(Parcel source) {

            final RegionPoint[] regionPoints = new RegionPoint[4];
            float[] temp = new float[2];
            float x, y;

            for (int i = 0; i < regionPoints.length; i++) {
                // The reused two-element array matches the two-float arrays written per point;
                // each point still gets its own RegionPoint.
                source.readFloatArray(temp);
                x = temp[0];
                y = temp[1];
                regionPoints[i] = new RegionPoint(x, y);
            }

            return new SelectionRegion(regionPoints);
        }

        @Override
        public final SelectionRegion[] newArray(int size) {
            return new SelectionRegion[size];
        }
    };

    public RegionHitTester.RegionHandle lastMovementType = RegionHitTester.RegionHandle.NONE;

    public final RegionPoint[] points;

    public float viewWidth = -1; // Start negative so checking one of these prior to layout results in failure
    public float viewHeight = -1;

    /**
     * Pixel sizes converted from dp: the gap kept from each view edge, and the smallest allowed
     * width and height.
     */
    private final int edgeMargin = DensityUtil.dpToPx(10);
    private final int minSize = DensityUtil.dpToPx(35);

    /**
     * getBounds reuses this one Rect, so each call overwrites what an earlier call returned.
     */
    private final Rect bounds = new Rect();

    public SelectionRegion() {

        points = new RegionPoint[4];

        // Four distinct points, so moving one corner never moves another through a shared object.
        for (int i = 0; i < points.length; i++) {
            points[i] = new RegionPoint(0, 0);
        }
    }

    public SelectionRegion(RegionPoint[] regionPoints) {
        // The array is kept as given and must hold four points in corner order.
        this.points = regionPoints;
    }

    public final Rect getBounds() {
        // Uses points 0 and 2 and truncates, so a left of 10.7 becomes 10.
        final int left = (int) points[0].x;
        final int right = (int) points[2].x;
        final int top = (int) points[0].y;
        final int bottom = (int) points[2].y;
        bounds.set(left, top, right, bottom);

        return bounds;
    }

    // True when the region leaves the view's margins or is smaller than the minimum size
    private boolean isInvalid() {
        // With a 30 px margin and viewWidth 1080, the right edge may reach at most 1050; width
        // compares points 1 and 3, height compares points 2 and 0.
        return points[3].x < edgeMargin
                || points[1].x > viewWidth - edgeMargin
                || points[0].y < edgeMargin
                || points[2].y > viewHeight - edgeMargin
                || points[1].x - points[3].x < minSize
                || points[2].y - points[0].y < minSize;
    }

    /**
     * Must run before each change, so a restore returns to the state just before that edit rather
     * than an older one.
     */
    private void saveSnapshot() {

        RegionPoint point;

        for (RegionPoint mPoint : points) {
            point = mPoint;
            point.prevX = point.x;
            point.prevY = point.y;
        }
    }

    private void restoreSnapshot() {

        RegionPoint point;

        for (RegionPoint mPoint : points) {
            point = mPoint;
            point.x = point.prevX;
            point.y = point.prevY;
        }
    }

    /**
     * The move is all or nothing, never clamped: with the left edge 2 px inside the margin, a dx
     * of -5 leaves the region where it was.
     */
    public final void move(float dx, float dy) {

        saveSnapshot();

        points[0].offset(dx, dy); // top-left
        points[3].offset(dx, dy); // bottom-left
        points[1].offset(dx, dy); // top-right
        points[2].offset(dx, dy); // bottom-right

        if (isInvalid()) restoreSnapshot();
    }

    /**
     * Only the left corners move, so a left edge pushed past the right edge fails the
     * minimum-width check and is undone.
     */
    public final void setLeft(float left) {

        saveSnapshot();

        points[0].x = left; // top-left
        points[3].x = left; // bottom-left

        if (isInvalid()) restoreSnapshot();
    }

    /**
     * Only the right corners move; the same margin and size rules apply.
     */
    public final void setRight(float right) {

        saveSnapshot();

        points[1].x = right; // top-right
        points[2].x = right; // bottom-right

        if (isInvalid()) restoreSnapshot();
    }

    /**
     * Only the top corners move.
     */
    public final void setTop(float top) {

        saveSnapshot();

        points[0].y = top; // top-left
        points[1].y = top; // top-right

        if (isInvalid()) restoreSnapshot();
    }

    /**
     * Only the bottom corners move.
     */
    public final void setBottom(float bottom) {

        saveSnapshot();

        points[3].y = bottom; // bottom-left
        points[2].y = bottom; // bottom-right

        if (isInvalid()) restoreSnapshot();
    }

    public final float getTop() {
        return points[0].y;
    }

    public final float getLeft() {
        // Reads point 3 while getBounds reads point 0; they stay equal because setLeft sets both
        // and move offsets both.
        return points[3].x;
    }

    public final float getRight() {
        return points[1].x;
    }

    public final float getBottom() {
        return points[2].y;
    }

    @Override
    public String toString() {
        return "Region{" +
                "mLastMovementType=" + lastMovementType +
                ", mRegionPoints=" + Arrays.toString(points) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Loop over points in our array and write each element as a float array to the parcel
        for (RegionPoint point : points) {
            // Four two-float arrays in index order; CREATOR depends on that count and order.
            dest.writeFloatArray(new float[]{point.x, point.y});
        }
    }
}
