// Stand-in for the Play Billing client's SkuDetailsParams: the sku type and skus to query, and its builder.
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    public String skuType;
    public List<String> skusList;

    /**
     * Plain public fields, unlike the Play Billing builder with setSkusList, setType and build.
     */
    public static final class Builder {
        public String skuType;
        public List<String> skusList;

        public Builder() {
        }
    }
}
