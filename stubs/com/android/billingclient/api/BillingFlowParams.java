// Stand-in for the Play Billing client's BillingFlowParams: the sku a billing flow buys.
package com.android.billingclient.api;

public final class BillingFlowParams {

    String sku;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        /** The flow buys by sku alone, so the type is not kept. */
        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
