/*
 * Shared stateless failure callback for the ID token request, which forwards any error to
 * BillingManager.onQueryFailed without reading the exception.
 */
package com.talrovex.triviaassistant.billing;

import com.google.android.gms.tasks.OnFailureListener;

final class QueryFailureListener implements OnFailureListener {

    static final QueryFailureListener INSTANCE = new QueryFailureListener();

    private QueryFailureListener() {}

    @Override
    public void onFailure(Exception e) {
        BillingManager.onQueryFailed();
    }
}
