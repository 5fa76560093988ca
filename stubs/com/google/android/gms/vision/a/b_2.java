// Stand-in for Play Services vision's text Line: its text and bounds in the frame.
package com.google.android.gms.vision.a;

import android.graphics.Rect;

public final class b_2 {
    private final String value;
    private final Rect bounds;

    b_2(String value, Rect bounds) {
        this.value = value;
        this.bounds = bounds;
    }

    /** getValue */
    public String a() {
        return value;
    }

    /** getBoundingBox */
    public Rect b() {
        return bounds;
    }
}
