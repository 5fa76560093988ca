/*
 * Stateless failure callback, shared through INSTANCE, that sends any task failure to
 * UserDataManager.onDeviceRootedCheckFailed, whose body is empty.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnFailureListener;

public final class AuthFailureListener implements OnFailureListener {

    public static final OnFailureListener INSTANCE = new AuthFailureListener();

    private AuthFailureListener() {

    }

    @Override
    public final void onFailure(Exception e) {
        UserDataManager.onDeviceRootedCheckFailed();
    }
}
