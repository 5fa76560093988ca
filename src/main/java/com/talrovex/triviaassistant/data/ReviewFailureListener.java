package com.talrovex.triviaassistant.data;

import com.google.android.gms.i.d_2;

final class ReviewFailureListener implements d_2 {

    static final d_2 INSTANCE = new ReviewFailureListener();

    private ReviewFailureListener() {

    }

    @Override
    public final void a(Exception e) {
        UserDataManager.onReviewWriteFailed();
    }
}
