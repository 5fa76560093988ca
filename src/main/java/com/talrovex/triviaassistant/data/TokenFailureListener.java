package com.talrovex.triviaassistant.data;

import com.google.android.gms.i.d_2;

public final class TokenFailureListener implements d_2 {

    public static final d_2 INSTANCE = new TokenFailureListener();

    private TokenFailureListener() {

    }

    @Override
    public final void a(Exception e) {
        UserDataManager.onAuthStateFailed();
    }
}
