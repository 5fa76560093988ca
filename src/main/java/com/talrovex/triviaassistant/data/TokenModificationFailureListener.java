/*
 * Shared failure callback for the tamper-flag update in getCachedTokenCount. It forwards to
 * onTokenModificationFailed, whose body is empty.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnFailureListener;

final class TokenModificationFailureListener implements OnFailureListener {

    static final OnFailureListener INSTANCE = new TokenModificationFailureListener();

    private TokenModificationFailureListener() {

    }

    @Override
    public final void onFailure(Exception e) {
        UserDataManager.onTokenModificationFailed();
    }
}
