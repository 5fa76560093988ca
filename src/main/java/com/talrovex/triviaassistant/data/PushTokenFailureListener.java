package com.talrovex.triviaassistant.data;

import com.google.android.gms.i.d_2;

final class PushTokenFailureListener implements d_2 {

    static final d_2 INSTANCE = new PushTokenFailureListener();

    private PushTokenFailureListener() {

    }

    @Override
    public final void a(Exception e) {
        UserDataManager.onPushTokenFailed();
    }
}
