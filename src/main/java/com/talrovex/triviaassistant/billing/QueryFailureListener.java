package com.talrovex.triviaassistant.billing;

import com.google.android.gms.i.d_2;

/**
 * Shared stateless instance. Any failure only reaches BillingManager.onQueryFailed.
 */
final class QueryFailureListener implements d_2 {

    static final QueryFailureListener INSTANCE = new QueryFailureListener();

    private QueryFailureListener() {}

    @Override
    public void a(Exception e) {
        BillingManager.onQueryFailed();
    }
}
