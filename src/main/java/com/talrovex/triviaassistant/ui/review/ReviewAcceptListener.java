/*
 * Dialog button handler for agreeing to review: it pushes the next review deadline a year out,
 * opens the app's store listing and logs an acceptance event.
 */
package com.talrovex.triviaassistant.ui.review;

import android.app.Activity;
import android.content.DialogInterface;

import com.talrovex.triviaassistant.analytics.Analytics;

public final class ReviewAcceptListener implements DialogInterface.OnClickListener {
    private final ReviewManager reviewManager;
    private final Activity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReviewManager reviewManager = this.reviewManager;
        Activity activity = this.activity;
        ReviewManager access = reviewManager;
        // The deadline is stored before the listing opens, so it is kept even if starting the
        // store activity throws.
        access.deferPrompt(ReviewManager.oneYearMillis);
        ReviewManager.openStoreListing(activity);
        Analytics.logEvent("review_deep_link_accepted");
    }

    public ReviewAcceptListener(ReviewManager reviewManager, Activity activity) {
        this.reviewManager = reviewManager;
        this.activity = activity;
    }
}
