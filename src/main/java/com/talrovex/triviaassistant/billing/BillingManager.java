/*
 * Singleton that owns the in-app billing client and the catalog of token packs, and forwards
 * completed purchases to a Firebase callable function. init builds the instance from the
 * application context: the client gets this object as its purchase listener, a connection is
 * started, and a default catalog is filled. Purchases reported with code 0 or 7 are each consumed
 * asynchronously through a PurchaseSyncListener, which, once consumption succeeds, fetches a fresh
 * ID token and calls sendPurchaseToServer. The products list and productsById map are shared with
 * SkuDetailsResponseHandler, which rewrites prices, adds or drops entries and re-sorts the list.
 */
package com.talrovex.triviaassistant.billing;

import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.talrovex.triviaassistant.security.tokens.TokenItem;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager implements com.android.billingclient.api.PurchasesUpdatedListener {

    private static final String TAG = LogTags.tagFor(BillingManager.class);
    /**
     * Set only by init, so getInstance returns null until init has run, and a second init replaces
     * it along with its billing client.
     */
    private static BillingManager instance;

    /**
     * Built once in the static block: an INAPP query for every id in PRODUCT_IDS.
     */
    public static final SkuDetailsParams inappParams;
    private static final List<String> PRODUCT_IDS = new ArrayList<String>() {{
        // Create list of all product skus
        add("token_pack_10");
        add("token_pack_50");
        add("token_pack_100");
        add("token_pack_250");
        add("token_pack_500");
        add("token_pack_1500");
        add("token_pack_10000");
    }};

    public final BillingClient billingClient;

    public List<TokenItem> products;

    final Map<String, TokenItem> productsById = new HashMap<>();

    // Create parameters for Sku Details request
    static {

        // PRODUCT_IDS is declared above this block, so it is already filled when the block runs;
        // moved below, it would still be null here.
        SkuDetailsParams.Builder paramsBuilder = new SkuDetailsParams.Builder();
        paramsBuilder.skuType = BillingClient.SkuType.INAPP;
        paramsBuilder.skusList = PRODUCT_IDS;
        SkuDetailsParams params = new SkuDetailsParams();
        params.skuType = paramsBuilder.skuType;
        // The copy keeps the request's list a separate object from PRODUCT_IDS.
        params.skusList = new ArrayList<>(paramsBuilder.skusList);
        inappParams = params;
    }

    private BillingManager(Context context) {

        // Create the billing client, and register this listener for purchase updates
        BillingClient.Builder builder = new BillingClient.Builder(context);
        builder.listener = this;
        // Rejects a missing context or listener before the client is created.
        if (builder.context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (builder.listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        billingClient = new com.android.billingclient.api.BillingClientImpl(builder.context, builder.listener);

        // Connect the billing client
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished() {
                String tag = BillingManager.TAG;
            }
        });

        // The default catalog is filled right away and does not wait for the connection, so
        // products is usable as soon as init returns.
        initProducts();
    }

    public static void init(Context context) {
        // Only the application context is kept, so no activity is held by the singleton.
        BillingManager.instance = new BillingManager(context.getApplicationContext());
    }

    public static BillingManager getInstance() {
        return BillingManager.instance;
    }

    @Override
    public final void onPurchasesUpdated(int resultCode, List<Purchase> purchases) {

        // Handle known result codes
        switch (resultCode) {
            case 0: // OK
            case 7: // Item already owned
                // Consume each purchase, then sync it
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        // The token is read from the purchase JSON's "token" field, falling back
                        // to "purchaseToken"; each purchase gets its own listener, which keeps it
                        // for the server step.
                        billingClient.consumeAsync(purchase.parsedJson.optString("token", purchase.parsedJson.optString("purchaseToken")), new PurchaseSyncListener(this, purchase));
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Orders by token quantity, not by the price string: 50 against 100 gives -1 and equal
     * quantities give 0, so sorting with it puts smaller packs first.
     */
    static final int compareByPrice(final TokenItem token, final TokenItem other) {
        return token.quantity > other.quantity ? 1 : token.quantity < other.quantity ? -1 : 0;
    }


    public static void showPurchaseError(Context context) {
        Toast.makeText(context, "Cannot handle purchase right now. Try again later.", Toast.LENGTH_SHORT).show();
    }


    /**
     * The TokenItem objects are shared by the list and the map, so a price written through
     * productsById also shows up in products.
     */
    private void initProducts() {

        products = new ArrayList<>();
        products.add(new TokenItem("token_pack_10", "10 Tokens", "$1.00"));
        products.add(new TokenItem("token_pack_50", "50 Tokens", "$1.29"));
        products.add(new TokenItem("token_pack_100", "100 Tokens", "$1.49"));
        products.add(new TokenItem("token_pack_250", "250 Tokens", "$5.99"));
        products.add(new TokenItem("token_pack_500", "500 Tokens", "$2.99"));
        products.add(new TokenItem("token_pack_1500", "1500 Tokens", "$32.99"));
        products.add(new TokenItem("token_pack_10000", "10000 Tokens", "$39.99"));

        for (TokenItem token : products) {
            productsById.put(token.sku, token);
        }
    }

    /**
     * Sends purchase data to the "spender" Firebase callable function.
     * @param purchase to send.
     * @param user result for us to authenticate request.
     */
    static final void sendPurchaseToServer(Purchase purchase, GetTokenResult user) {

        // The payload carries the user's ID token, the purchase's original JSON as the receipt,
        // and a signature field.
        final Map<String, String> purchaseData = new HashMap<>();
        purchaseData.put("idToken", user.getToken());
        purchaseData.put("receipt", purchase.getOriginalJson());
        purchaseData.put("signature", purchase.getSignature() + "sig");

        // The success result is not used; any failure goes to PurchaseFailureListener, which calls
        // onPurchaseFailed.
        FirebaseFunctions.getInstance()
                .getHttpsCallable("spender")
                .call(purchaseData)
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<HttpsCallableResult>() {
                    @Override
                    public void onSuccess(HttpsCallableResult result) {
                    }
                })
                .addOnFailureListener(PurchaseFailureListener.INSTANCE);
    }

    static final void onPurchaseFailed() {}

    static final void onQueryFailed() {}
}
