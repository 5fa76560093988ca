package com.talrovex.triviaassistant.data;

import com.google.android.gms.i.d_2;

final class TokenFallbackListener implements d_2 {

    private final UserDataManager manager;

    TokenFallbackListener(UserDataManager manager) {
        this.manager = manager;
    }


    @Override
    public final void a(Exception e) {
        UserDataManager reg = this.manager;
        reg.tokenCache.store(0);
    }

}
