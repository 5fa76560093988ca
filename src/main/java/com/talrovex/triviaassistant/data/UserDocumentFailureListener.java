package com.talrovex.triviaassistant.data;

import com.google.android.gms.i.d_2;

final class UserDocumentFailureListener implements d_2 {

    static final d_2 INSTANCE = new UserDocumentFailureListener();

    private UserDocumentFailureListener() {

    }

    @Override
    public final void a(Exception e) {
        UserDataManager.onUserDocumentInitFailed();
    }
}
