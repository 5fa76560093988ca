package com.talrovex.triviaassistant.billing;

import com.google.android.gms.i.d_2;

/**
 * Shared stateless instance. Failures of the spender call go to onPurchaseFailed.
 */
final class PurchaseFailureListener implements d_2 {

    static final PurchaseFailureListener INSTANCE = new PurchaseFailureListener();

    private PurchaseFailureListener() {}

    @Override
    public void a(Exception e) {
        BillingManager.onPurchaseFailed();
    }
}
