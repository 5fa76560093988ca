/*
 * Holds one token item and its adapter. On a tap it passes that item to the adapter's listener,
 * which in the store is StoreFragment's purchase handler.
 */
package com.talrovex.triviaassistant.ui.store;

import android.view.View;

import com.talrovex.triviaassistant.security.tokens.TokenItem;

final class TokenItemClickHandler implements View.OnClickListener {
    private final TokenAdapter adapter;
    private final TokenItem item;

    TokenItemClickHandler(
            TokenAdapter adapter,
            TokenItem item
    ) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onTokenItemClicked(item);
    }
}
