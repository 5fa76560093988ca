package com.talrovex.triviaassistant.data;

import com.google.android.gms.i.d_2;

public final class DataLoadFailureListener implements d_2 {

    public static final d_2 INSTANCE = new DataLoadFailureListener();

    private DataLoadFailureListener() {

    }

    @Override
    public final void a(Exception e) {
        UserDataManager.onDataLoadFailed();
    }
}
