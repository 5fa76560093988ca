/*
 * Callback that receives the token catalog after store details refresh it.
 */
package com.talrovex.triviaassistant.billing;

import com.talrovex.triviaassistant.security.tokens.TokenItem;

import java.util.List;

public interface ProductsUpdateListener {

    void onProductsUpdated(List<TokenItem> products);
}
