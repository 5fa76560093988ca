/*
 * Shared stateless failure callback for the spender call, which forwards any error to
 * BillingManager.onPurchaseFailed without reading the exception.
 */
package com.talrovex.triviaassistant.billing;

import com.google.android.gms.tasks.OnFailureListener;

final class PurchaseFailureListener implements OnFailureListener {

    static final PurchaseFailureListener INSTANCE = new PurchaseFailureListener();

    private PurchaseFailureListener() {}

    @Override
    public void onFailure(Exception e) {
        BillingManager.onPurchaseFailed();
    }
}
