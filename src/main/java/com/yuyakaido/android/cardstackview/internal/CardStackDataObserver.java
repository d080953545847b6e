/*
 * Keeps a CardStackLayoutManager's top position in step with adapter changes. On a full data
 * change it resets the top to 0, after removals it clamps the top, and after a move it drops all
 * laid-out views; range changes and insertions leave the stack as is. Each handler that acts
 * fetches the layout manager from the RecyclerView at call time, and any other layout manager type
 * makes it throw IllegalStateException.
 */
package com.yuyakaido.android.cardstackview.internal;

import android.support.v7.widget.RecyclerView;

import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

public class CardStackDataObserver extends RecyclerView.AdapterDataObserver {

    private final RecyclerView recyclerView;

    public CardStackDataObserver(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged() {
        // Any full data set change shows the stack from its first card again.
        getCardStackLayoutManager().setTopPosition(0);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {

    }

    /**
     * Only acts when positionStart is before the top position, and the expression reduces to
     * min(positionStart, getItemCount() - 1). Example: top position 5, positionStart 2 and getItemCount()
     * 10 give setTopPosition(2). When getItemCount() is 0 it calls setTopPosition(0).
     * itemCount does not affect the result.
     */
    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        CardStackLayoutManager layoutManager = getCardStackLayoutManager();
        int topPosition = layoutManager.getTopPosition();

        // An empty adapter has no valid index, so the top is set to 0 instead of getItemCount() -
        // 1, which would be -1.
        if (layoutManager.getItemCount() == 0) {
            layoutManager.setTopPosition(0);
        } else if (positionStart < (topPosition)) {
            layoutManager.setTopPosition(
                    Math.min(topPosition - ((topPosition - positionStart)),
                            layoutManager.getItemCount() - 1));
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {

    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {

    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // Clears every child view held by the layout manager; the top position is left unchanged.
        getCardStackLayoutManager().removeAllViews();
    }

    private CardStackLayoutManager getCardStackLayoutManager() {
        // Looked up on each call, so a layout manager set on the RecyclerView after this observer
        // is built is still found.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof CardStackLayoutManager)) {
            throw new IllegalStateException("CardStackView must be set CardStackLayoutManager.");
        }
        return (CardStackLayoutManager) layoutManager;
    }
}
