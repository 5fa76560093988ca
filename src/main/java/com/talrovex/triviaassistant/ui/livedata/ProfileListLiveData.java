/*
 * LiveData of billing products as a TokenItem list, fed by BillingManager. On becoming active it
 * publishes the cached product list, then starts an asynchronous SKU query whose handler sends
 * fresh results through the same listener.
 */
package com.talrovex.triviaassistant.ui.livedata;

import android.arch.lifecycle.LiveData;

import com.talrovex.triviaassistant.billing.BillingManager;
import com.talrovex.triviaassistant.billing.ProductsUpdateListener;
import com.talrovex.triviaassistant.billing.SkuDetailsResponseHandler;
import com.talrovex.triviaassistant.security.tokens.TokenItem;

import java.util.List;

/**
 * Observes the list of products offered by the billing manager.
 */
public final class ProfileListLiveData extends LiveData<List<TokenItem>> {

  /**
   * Each product update from either source replaces the LiveData value through setValue.
   */
  private final ProductsUpdateListener listener = list -> setValue(list);

  private final BillingManager repository;

  @SuppressWarnings("ConstantConditions")
  public ProfileListLiveData() {
    repository = BillingManager.getInstance();
  }

  @Override
  protected final void onActive() {
    super.onActive();

    // Publish the cached products first, then query for fresh ones.
    listener.onProductsUpdated(repository.products);
    repository.billingClient.querySkuDetailsAsync(
        BillingManager.inappParams, new SkuDetailsResponseHandler(repository, listener));
  }
}
