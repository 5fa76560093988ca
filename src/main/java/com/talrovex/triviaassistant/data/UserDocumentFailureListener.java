/*
 * Shared failure callback for the merge that creates a missing user document. It forwards to
 * onUserDocumentInitFailed, whose body is empty.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnFailureListener;

final class UserDocumentFailureListener implements OnFailureListener {

    static final OnFailureListener INSTANCE = new UserDocumentFailureListener();

    private UserDocumentFailureListener() {

    }

    @Override
    public final void onFailure(Exception e) {
        UserDataManager.onUserDocumentInitFailed();
    }
}
