/*
 * Shared failure callback for the push-token update in updatePushToken. It forwards to
 * onPushTokenFailed, whose body is empty.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnFailureListener;

final class PushTokenFailureListener implements OnFailureListener {

    static final OnFailureListener INSTANCE = new PushTokenFailureListener();

    private PushTokenFailureListener() {

    }

    @Override
    public final void onFailure(Exception e) {
        UserDataManager.onPushTokenFailed();
    }
}
