/*
 * Stateless failure callback, shared through INSTANCE, that sends any task failure to
 * UserDataManager.onAuthStateFailed, whose body is empty.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnFailureListener;

public final class TokenFailureListener implements OnFailureListener {

    public static final OnFailureListener INSTANCE = new TokenFailureListener();

    private TokenFailureListener() {

    }

    @Override
    public final void onFailure(Exception e) {
        UserDataManager.onAuthStateFailed();
    }
}
