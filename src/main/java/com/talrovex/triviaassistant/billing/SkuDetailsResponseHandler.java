package com.talrovex.triviaassistant.billing;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talrovex.triviaassistant.security.tokens.TokenItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Applies a sku details response to BillingManager's catalogue, then notifies the listener with
 * the sorted list.
 */
public final class SkuDetailsResponseHandler implements SkuDetailsResponseListener {

    private final BillingManager manager;
    private final ProductsUpdateListener listener;

    @Override
    public final void onSkuDetailsResponse(int responseCode, List skuDetailsList) {

        final BillingManager mgr = this.manager;
        final ProductsUpdateListener activity = this.listener;

        // On a non-zero code or a null list, nothing changes and the listener is not called.
        if (responseCode == 0 && skuDetailsList != null) {

            final Set<String> unknownItemSkus = new HashSet<>();
            SkuDetails detail;

            // Update any existing (known) products, and find any unknown ones
            for (Object skuDetail : skuDetailsList) {
                detail = (SkuDetails) skuDetail;
                final String sku = detail.getSku();

                // Update the local sku -> price association that we know about
                if (mgr.productsById.containsKey(sku)) {
                    mgr.productsById.get(sku).displayPrice = detail.getPrice();
                }

                // Add the unknown sku detail as a new product
                else {
                    // New items use the two-argument TokenItem constructor, so only the sku and
                    // price come from the response.
                    final TokenItem token = new TokenItem(sku, detail.getPrice());
                    mgr.productsById.put(sku, token);
                    mgr.products.add(token);
                }

                // Collects every returned sku, known or new, for the removal pass below.
                unknownItemSkus.add(detail.getSku());
            }

            // Remove any SKUs not in the updated list
            for (Iterator<TokenItem> iterator = mgr.products.iterator(); iterator.hasNext(); ) {
                if (!unknownItemSkus.contains(iterator.next().sku)) {
                    iterator.remove();
                }
            }

            // Sort the list according to tokens -- from smallest -> greatest
            Collections.sort(mgr.products, BillingManager::compareByPrice);

            // Event callback
            activity.onProductsUpdated(mgr.products);

        }
    }

    public SkuDetailsResponseHandler(BillingManager manager, ProductsUpdateListener listener) {
        this.manager = manager;
        this.listener = listener;
    }
}
