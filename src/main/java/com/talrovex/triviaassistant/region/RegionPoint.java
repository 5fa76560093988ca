package com.talrovex.triviaassistant.region;

/**
 * Point on a {@link SelectionRegion}. Used as a wrapper around
 * an x and y float.
 */
public final class RegionPoint {

    // Previous x and y values, used for rewinding to original state if invalid movement occurs
    public float prevX;
    public float prevY;

    // Current x and y values
    public float x;
    public float y;

    public RegionPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Overwrites only the current position; prevX and prevY keep their last snapshot.
     */
    public final void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Relative shift, e.g. (5,5) offset by (-2,3) gives (3,8).
     */
    public final void offset(float offsetX, float offsetY) {
        this.x += offsetX;
        this.y += offsetY;
    }

    @Override
    public final String toString() {
        return "{x=" + x + ", y=" + y + "}";
    }
}
