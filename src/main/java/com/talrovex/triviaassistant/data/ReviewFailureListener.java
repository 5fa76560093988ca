/*
 * Shared failure callback for the review write in writeReview. It forwards to onReviewWriteFailed,
 * whose body is empty.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnFailureListener;

final class ReviewFailureListener implements OnFailureListener {

    static final OnFailureListener INSTANCE = new ReviewFailureListener();

    private ReviewFailureListener() {

    }

    @Override
    public final void onFailure(Exception e) {
        UserDataManager.onReviewWriteFailed();
    }
}
