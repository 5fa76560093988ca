// Stand-in for the Play Billing client's BillingClientImpl, the working BillingClient: connects, answers sku queries from catalogue.json here, buys nothing unless a test paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class BillingClientImpl extends BillingClient {

    private static boolean nextFlowPaid;

    private final PurchasesUpdatedListener purchasesListener;
    private final Set<String> unconsumedTokens = new HashSet<>();

    public BillingClientImpl(Context context, PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** For tests only: the next billing flow ends in a paid purchase of the sku it was launched for. */
    public static void payNextFlow() {
        nextFlowPaid = true;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Answers at once on the calling thread, where the library first binds to the Play service
        // and reports the outcome later.
        listener.onBillingSetupFinished();
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(
                    Paths.get("stubs/com/android/billingclient/api/catalogue.json")), StandardCharsets.UTF_8));
            for (int n = 0; n < catalogue.length(); n++) {
                JSONObject sku = catalogue.getJSONObject(n);
                if (sku.optString("type").equals(params.skuType) && params.skusList.contains(sku.optString("productId"))) {
                    details.add(new SkuDetails(sku));
                }
            }
        } catch (Exception e) {
            listener.onSkuDetailsResponse(6, null); // ERROR
            return;
        }
        listener.onSkuDetailsResponse(0, details);
    }

    @Override
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        listener.onConsumeResponse(unconsumedTokens.remove(purchaseToken) ? 0 : 8); // OK or ITEM_NOT_OWNED
    }

    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen ever opens here; the library shows Play's purchase UI and reports
        // what the user did there.
        if (!nextFlowPaid) {
            purchasesListener.onPurchasesUpdated(1, null); // USER_CANCELED: nothing bought
            return 0;
        }
        nextFlowPaid = false;
        String token = UUID.randomUUID().toString();
        try {
            JSONObject purchase = new JSONObject().put("productId", params.sku).put("purchaseToken", token);
            unconsumedTokens.add(token);
            // Unsigned: the stand-in has no store key to sign with.
            purchasesListener.onPurchasesUpdated(0, Collections.singletonList(new Purchase(purchase.toString(), "")));
        } catch (Exception e) {
            purchasesListener.onPurchasesUpdated(6, null); // ERROR
        }
        return 0;
    }
}
