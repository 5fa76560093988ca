// Stand-in for the Play Billing client's BillingFlowParams: the sku and type a billing flow buys.
package com.android.billingclient.api;

public final class BillingFlowParams {

    String sku;
    String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
