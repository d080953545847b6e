package com.yuyakaido.android.cardstackview.a;

import android.support.v7.widget.RecyclerView;

import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

public class b_2 extends RecyclerView.AdapterDataObserver {

    private final RecyclerView a;

    public b_2(RecyclerView recyclerView) {
        this.a = recyclerView;
    }

    @Override
    public void onChanged() {
        b().a(0);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {

    }

    /**
     * Only acts when positionStart is before k(), and the expression reduces to min(positionStart,
     * getItemCount() - 1). Example: k() 5, positionStart 2 and getItemCount() 10 give a(2). When
     * getItemCount() is 0 it calls a(0).
     * itemCount does not affect the result.
     */
    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        CardStackLayoutManager layoutManager = b();
        int topPosition = layoutManager.k();

        if (layoutManager.getItemCount() == 0) {
            layoutManager.a(0);
        } else if (positionStart < (topPosition)) {
            layoutManager.a(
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
        b().removeAllViews();
    }

    /**
     * Every callback that uses this throws IllegalStateException unless the RecyclerView has a
     * CardStackLayoutManager.
     */
    private CardStackLayoutManager b() {
        RecyclerView.LayoutManager layoutManager = a.getLayoutManager();
        if (!(layoutManager instanceof CardStackLayoutManager)) {
            throw new IllegalStateException("CardStackView must be set CardStackLayoutManager.");
        }
        return (CardStackLayoutManager) layoutManager;
    }
}
