// Stand-in for Play Services vision's Frame: the bitmap a detector reads.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public final class b_2 {
    public final Bitmap bitmap;

    private b_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Frame.Builder: a(bitmap) sets the bitmap, a() builds. */
    public static final class a_2 {
        private Bitmap bitmap;

        public a_2 a(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public b_2 a() {
            return new b_2(bitmap);
        }
    }
}
