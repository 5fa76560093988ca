/*
 * Stateless failure callback, shared through INSTANCE, that sends any task failure to
 * UserDataManager.onDataLoadFailed, whose body is empty.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnFailureListener;

public final class DataLoadFailureListener implements OnFailureListener {

    public static final OnFailureListener INSTANCE = new DataLoadFailureListener();

    private DataLoadFailureListener() {

    }

    @Override
    public final void onFailure(Exception e) {
        UserDataManager.onDataLoadFailed();
    }
}
