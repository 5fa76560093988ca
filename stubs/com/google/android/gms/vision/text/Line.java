// Stand-in for Play Services vision's text Line: its text and bounds in the frame.
package com.google.android.gms.vision.text;

import android.graphics.Rect;

public final class Line {
    private final String value;
    private final Rect bounds;

    Line(String value, Rect bounds) {
        this.value = value;
        this.bounds = bounds;
    }

    /** getValue */
    public String getValue() {
        return value;
    }

    /** getBoundingBox */
    public Rect getBoundingBox() {
        return bounds;
    }
}
