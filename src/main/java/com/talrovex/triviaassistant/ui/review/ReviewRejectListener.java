/*
 * Dialog button handler for declining to review: it defers the prompt by three hours and logs a
 * rejection event.
 */
package com.talrovex.triviaassistant.ui.review;

import android.content.DialogInterface;

import com.talrovex.triviaassistant.analytics.Analytics;

public final class ReviewRejectListener implements DialogInterface.OnClickListener {
    private final ReviewManager reviewManager;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReviewManager reviewManager = this.reviewManager;
        ReviewManager access = reviewManager;
        // Stores a deadline three hours ahead, against one year when the user accepts.
        access.deferPrompt(ReviewManager.threeHoursMillis);
        Analytics.logEvent("review_deep_link_rejected");
    }

    public ReviewRejectListener(ReviewManager reviewManager) {
        this.reviewManager = reviewManager;
    }
}
