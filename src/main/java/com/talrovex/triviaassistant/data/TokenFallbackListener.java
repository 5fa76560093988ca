/*
 * Failure callback for the cache-only user-document read in initUserListeners. When that read
 * fails, the manager's tokenCache is reset to 0.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnFailureListener;

final class TokenFallbackListener implements OnFailureListener {

    private final UserDataManager manager;

    TokenFallbackListener(UserDataManager manager) {
        this.manager = manager;
    }


    @Override
    public final void onFailure(Exception e) {
        UserDataManager reg = this.manager;
        reg.tokenCache.store(0);
    }

}
