// Stand-in for the Play Billing client's ConsumeResponseListener: the response code of a consume call.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    /**
     * Play Billing also passes the purchase token; this stub gives only the response code.
     */
    void onConsumeResponse(int responseCode);
}
