/*
 * Binds a list of token items to RecyclerView rows that show each item's title and price. A tap on
 * a row goes to the TokenItemClickListener given at construction, through a TokenItemClickHandler
 * made for that row's item. The list starts empty and is replaced wholesale by ItemsObserver.
 */
package com.talrovex.triviaassistant.ui.store;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.security.tokens.TokenItem;

import java.util.ArrayList;
import java.util.List;

public final class TokenAdapter extends RecyclerView.Adapter<TokenAdapter.TokenViewHolder> {

    public static final class TokenViewHolder extends RecyclerView.ViewHolder {

        public final TextView priceView;
        public final TextView titleView;

        public TokenViewHolder(View view) {
            super(view);
            priceView = view.findViewById(R.id.tvTokenItemPrice);
            titleView = view.findViewById(R.id.tvTokenItemTitle);
        }

    }

    public interface TokenItemClickListener {

        void onTokenItemClicked(TokenItem tokenItem);

    }

    final TokenItemClickListener listener;

    /**
     * Package-private and mutable so ItemsObserver can assign a new list; getItemCount reads it
     * directly.
     */
    List<TokenItem> items = new ArrayList<>();

    public TokenAdapter(TokenItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TokenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.token_item, parent, false);
        return new TokenViewHolder(view);
    }

    /**
     * Each rebind sets a new click handler, so a recycled row reports the item it now shows. A
     * position outside the list leaves the holder's old text and handler unchanged.
     */
    @Override
    public void onBindViewHolder(TokenViewHolder holder, int position) {
        // Get the data model based on position
        if (position >= 0 && position < items.size()) {
            TokenItem tokenItem = items.get(position);
            // Set item views based on the data model
            holder.titleView.setText(tokenItem.displayTitle);
            holder.priceView.setText(tokenItem.displayPrice);
            holder.itemView.setOnClickListener(new TokenItemClickHandler(this, tokenItem));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
