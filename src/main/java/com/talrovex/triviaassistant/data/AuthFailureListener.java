package com.talrovex.triviaassistant.data;

import com.google.android.gms.i.d_2;

public final class AuthFailureListener implements d_2 {

    public static final d_2 INSTANCE = new AuthFailureListener();

    private AuthFailureListener() {

    }

    @Override
    public final void a(Exception e) {
        UserDataManager.onDeviceRootedCheckFailed();
    }
}
