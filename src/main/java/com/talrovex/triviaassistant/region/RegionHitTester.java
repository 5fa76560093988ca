/*
 * Maps a touch position to the part of a SelectionRegion it grabs. Corners are tested first, by
 * distance to each of the four points, then the four edge bands, then the interior. A touch near a
 * corner therefore counts as that corner even though it also lies inside two edge bands.
 */
package com.talrovex.triviaassistant.region;

import android.graphics.RectF;

import com.talrovex.triviaassistant.ui.review.DensityUtil;
import com.talrovex.triviaassistant.ui.view.RegionSelectionView;
import com.talrovex.triviaassistant.util.LogTags;

public class RegionHitTester {

    /**
     * NONE means the touch missed the region; ENTIRE_REGION means it landed inside, away from any
     * corner or edge.
     */
    public enum RegionHandle {
        NONE,
        TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT,
        LEFT_EDGE, TOP_EDGE, RIGHT_EDGE, BOTTOM_EDGE,
        ENTIRE_REGION;
    }

    private static final String TAG = LogTags.tagFor(RegionHitTester.class);

    /**
     * Corner hit radius in pixels, converted from 13 dp.
     */
    private static final int HANDLE_RADIUS = DensityUtil.dpToPx(13);
    /**
     * Half-width of each edge band: a band reaches this far inside and outside its edge.
     */
    private static final int EDGE_TOLERANCE = RegionSelectionView.borderThickness * 4;

    public static RegionHandle hitTest(SelectionRegion region, float handleX, float handleY) {

        for (int i = 0; i < region.points.length; i++) {
            RegionPoint point = region.points[i];

            // Calculate distance between point/handle and event to see if it lies within corner
            if ((float) Math.sqrt(((point.x - handleX) * (point.x - handleX)) + (point.y - handleY) * (point.y - handleY)) < HANDLE_RADIUS) {
                // The index order (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left) matches
                // SelectionRegion; the first corner in range wins.
                switch (i) {
                    case 0:
                        return RegionHandle.TOP_LEFT;
                    case 1:
                        return RegionHandle.TOP_RIGHT;
                    case 2:
                        return RegionHandle.BOTTOM_RIGHT;
                    case 3:
                        return RegionHandle.BOTTOM_LEFT;
                    default:
                        throw new IllegalArgumentException(" There are only 4 points to a Region. Got index: " + i);
                }
            }
        }

        // Check if within edges, or generally in the area
        RectF leftRect = new RectF(region.getLeft() - EDGE_TOLERANCE, region.getTop(), region.getLeft() + EDGE_TOLERANCE, region.getBottom());
        RectF rightRect = new RectF(region.getRight() - EDGE_TOLERANCE, region.getTop(), region.getRight() + EDGE_TOLERANCE, region.getBottom());
        RectF topRect = new RectF(region.getLeft(), region.getTop() - EDGE_TOLERANCE, region.getRight(), region.getTop() + EDGE_TOLERANCE);
        RectF bottomRect = new RectF(region.getLeft(), region.getBottom() - EDGE_TOLERANCE, region.getRight(), region.getBottom() + EDGE_TOLERANCE);

        // Bands are checked left, top, right, bottom, so where two overlap outside the corner
        // radius the earlier one wins; the interior test truncates the touch to ints and leaves
        // out the right and bottom edges.
        return leftRect.contains(handleX, handleY) ? RegionHandle.LEFT_EDGE :
                topRect.contains(handleX, handleY) ? RegionHandle.TOP_EDGE :
                        rightRect.contains(handleX, handleY) ? RegionHandle.RIGHT_EDGE :
                                bottomRect.contains(handleX, handleY) ? RegionHandle.BOTTOM_EDGE :
                                        region.getBounds().contains((int) handleX, (int) handleY) ? RegionHandle.ENTIRE_REGION :
                                                RegionHandle.NONE;
    }
}
