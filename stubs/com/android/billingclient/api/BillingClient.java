// Stand-in for the Play Billing client's BillingClient: its builder, sku types and calls; c_2 is the working client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public abstract class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** The builder: the context (a) and the purchases listener (b). */
    public static final class a_2 {
        public final Context a;
        public i b;

        public a_2(Context a, byte unused) {
            this.a = a;
        }
    }

    /** Starts the connection. */
    public abstract void a(d_2 listener);

    /** Queries the sku details of the given skus. */
    public abstract void a(k params, l listener);

    /** Consumes the purchase with this token. */
    public abstract void a(String purchaseToken, f_2 listener);

    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);
}
