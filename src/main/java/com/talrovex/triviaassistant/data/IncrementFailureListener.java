package com.talrovex.triviaassistant.data;

import com.google.android.gms.i.d_2;

final class IncrementFailureListener implements d_2 {

    static final d_2 INSTANCE = new IncrementFailureListener();

    private IncrementFailureListener() {

    }

    @Override
    public final void a(Exception e) {
        UserDataManager.onIncrementTokensFailed();
    }
}
