/*
 * Converts dp to px with the system display density; for example, 24 dp at density 2.75 is 66 px.
 */
package com.talrovex.triviaassistant.ui.review;

import android.content.res.Resources;

public final class DensityUtil {
    /** Converts density-independent pixels to pixels at the screen's density, rounded. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
