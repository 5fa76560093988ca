// Stand-in for the Play Billing client's SkuDetailsParams: the sku type (a) and skus (b) to query; a_2 is its builder.
package com.android.billingclient.api;

import java.util.List;

public final class k {
    public String a;
    public List<String> b;

    public static final class a_2 {
        public String a;
        public List<String> b;

        public a_2(byte unused) {
        }
    }
}
