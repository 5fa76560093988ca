package com.talrovex.triviaassistant.data;

import com.google.android.gms.i.d_2;

final class TokenModificationFailureListener implements d_2 {

    static final d_2 INSTANCE = new TokenModificationFailureListener();

    private TokenModificationFailureListener() {

    }

    @Override
    public final void a(Exception e) {
        UserDataManager.onTokenModificationFailed();
    }
}
