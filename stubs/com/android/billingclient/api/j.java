// Stand-in for the Play Billing client's SkuDetails: one catalogue entry; a() is its sku, b() its price.
package com.android.billingclient.api;

import org.json.JSONObject;

public final class j {
    private final JSONObject json;

    j(JSONObject json) {
        this.json = json;
    }

    public String a() {
        return json.optString("productId");
    }

    public String b() {
        return json.optString("price");
    }
}
