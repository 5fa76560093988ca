/*
 * Shared failure callback for the searches-counter transaction in incrementSearches. It forwards
 * to onIncrementTokensFailed, which does nothing.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnFailureListener;

final class IncrementFailureListener implements OnFailureListener {

    static final OnFailureListener INSTANCE = new IncrementFailureListener();

    private IncrementFailureListener() {

    }

    @Override
    public final void onFailure(Exception e) {
        UserDataManager.onIncrementTokensFailed();
    }
}
