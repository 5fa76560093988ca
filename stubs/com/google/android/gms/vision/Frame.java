// Stand-in for Play Services vision's Frame: the bitmap a detector reads.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public final class Frame {
    public final Bitmap bitmap;

    private Frame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Frame.Builder: setBitmap sets the bitmap, build makes the frame. */
    public static final class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Frame build() {
            // Builds even with no bitmap, unlike Play Services, which throws
            // IllegalStateException.
            return new Frame(bitmap);
        }
    }
}
