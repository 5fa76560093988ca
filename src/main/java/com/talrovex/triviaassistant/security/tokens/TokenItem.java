/*
 * Describes a token pack that can be bought. The quantity and the default title both come from the
 * digits after the last underscore in the sku.
 */
package com.talrovex.triviaassistant.security.tokens;

/**
 * A token pack offered in the store. The quantity is the number the sku ends with
 * (token_pack_250 is 250).
 */
public final class TokenItem {

    public final String sku;
    public final int quantity;
    public final String displayTitle;
    public String displayPrice;

    public TokenItem(String sku, String displayTitle, String displayPrice) {
        this.sku = sku;
        // The sku must end in digits after its last underscore, or parseInt throws
        // NumberFormatException.
        this.quantity = Integer.parseInt(sku.substring(sku.lastIndexOf('_') + 1));
        this.displayTitle = displayTitle;
        this.displayPrice = displayPrice;
    }

    public TokenItem(String sku, String displayPrice) {
        // For token_pack_250 the default title is "250 Tokens".
        this(sku, sku.substring(sku.lastIndexOf('_') + 1) + " Tokens", displayPrice);
    }
}
