// Stand-in for the Play Billing client's BillingClient: its builder, sku types and calls; BillingClientImpl is the working client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public abstract class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** The builder: the context and the purchases listener. */
    public static final class Builder {
        public final Context context;
        public PurchasesUpdatedListener listener;

        /**
         * Built directly here, unlike the library, whose client is made through
         * newBuilder(context), setListener and build.
         */
        public Builder(Context context) {
            this.context = context;
        }
    }

    /** Starts the connection. */
    public abstract void startConnection(BillingClientStateListener listener);

    /** Queries the sku details of the given skus. */
    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    /** Consumes the purchase with this token. */
    public abstract void consumeAsync(String purchaseToken, ConsumeResponseListener listener);

    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);
}
