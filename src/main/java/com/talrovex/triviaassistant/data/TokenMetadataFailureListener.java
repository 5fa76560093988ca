/*
 * Stateless failure callback, shared through INSTANCE, that sends any task failure to
 * UserDataManager.onTokenMetadataFailed, whose body is empty.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnFailureListener;

public final class TokenMetadataFailureListener implements OnFailureListener {

    public static final OnFailureListener INSTANCE = new TokenMetadataFailureListener();

    private TokenMetadataFailureListener() {

    }

    @Override
    public final void onFailure(Exception e) {
        UserDataManager.onTokenMetadataFailed();
    }
}
