/*
 * Whenever the observed token list changes, replaces the store adapter's whole item list with the
 * new one and asks the RecyclerView to redraw every row, since no finer change notice is sent.
 */
package com.talrovex.triviaassistant.ui.store;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import java.util.List;

final class ItemsObserver implements Observer<List<com.talrovex.triviaassistant.security.tokens.TokenItem>> {
    private final StoreFragment fragment;

    ItemsObserver(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable List<com.talrovex.triviaassistant.security.tokens.TokenItem> newItems) {
        fragment.adapter.items = newItems;
        fragment.adapter.notifyDataSetChanged();
    }
}
