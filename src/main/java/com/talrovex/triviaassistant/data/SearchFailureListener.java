/*
 * Stateless failure callback, shared through INSTANCE, that sends any task failure to
 * UserDataManager.onDataRefreshFailed, whose body is empty.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnFailureListener;

public final class SearchFailureListener implements OnFailureListener {

    public static final OnFailureListener INSTANCE = new SearchFailureListener();

    private SearchFailureListener() {

    }

    @Override
    public final void onFailure(Exception e) {
        UserDataManager.onDataRefreshFailed();
    }
}
