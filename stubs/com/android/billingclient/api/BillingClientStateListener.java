// Stand-in for the Play Billing client's BillingClientStateListener: told when the client has connected.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    /**
     * Takes no response code here, unlike the library's setup callback.
     */
    void onBillingSetupFinished();
}
