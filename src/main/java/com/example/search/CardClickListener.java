/*
 * Flips a card's checked state when its icon is tapped and has the adapter re-bind that row.
 */
package com.example.search;

import android.view.View;

final class CardClickListener implements View.OnClickListener {

    final CardManager.CardAdapter adapter;

    final CardManager.CardItem item;

    final CardManager.CardViewHolder holder;

    CardClickListener(CardManager.CardAdapter cardAdapter, CardManager.CardItem cardItem, CardManager.CardViewHolder cardViewHolder) {
        this.adapter = cardAdapter;
        this.item = cardItem;
        this.holder = cardViewHolder;
    }

    @Override
    public final void onClick(View view) {
        item.checked ^= true;
        // Uses the holder's current position rather than one captured at bind time, because
        // dragging may have moved the row since.
        adapter.notifyItemChanged(holder.getAdapterPosition());
    }
}
