package com.talrovex.triviaassistant.billing;

import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

/**
 * Handles consumption of (consumable) tokens, after purchase is received.
 *
 * Called when purchase token (scheduled for consumption) is consumed.  If
 * token was consumed successfully, continue sending it to the server.
 */
final class PurchaseSyncListener implements ConsumeResponseListener {

    private final BillingManager manager;
    private final Purchase purchase;

    @Override
    public void onConsumeResponse(int responseCode) {
        // Only a zero response moves on to syncing; any other code drops the purchase silently.
        if (responseCode == 0) {

            // Retrieve user to authorize purchase data
            FirebaseUser u = FirebaseAuth.getInstance().currentUser;
            // With no signed-in user, the purchase is consumed but never sent.
            if (u != null) {

                // Retrieve an ID token for the user
                FirebaseAuth.getInstance(u.getApp())
                        .getIdToken(u, true)
                        .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<GetTokenResult>() {
                            @Override
                            public void onSuccess(GetTokenResult result) {
                                BillingManager.sendPurchaseToServer(purchase, result);
                            }
                        })
                        .addOnFailureListener(QueryFailureListener.INSTANCE);
            }
        }
    }

    PurchaseSyncListener(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }
}
