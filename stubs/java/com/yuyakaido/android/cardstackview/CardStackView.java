// Stand-in for CardStackView's CardStackView (library not served): a RecyclerView for a
// CardStackLayoutManager, with the card snap helper attached and the stack's adapter observer registered.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.yuyakaido.android.cardstackview.internal.CardStackDataObserver;
import com.yuyakaido.android.cardstackview.internal.CardStackSnapHelper;

public class CardStackView extends RecyclerView {

    private final CardStackDataObserver observer = new CardStackDataObserver(this);

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new CardStackSnapHelper().attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        adapter.registerAdapterDataObserver(observer);
        super.setAdapter(adapter);
    }

    /** Swipes the top card away as the layout manager's swipe animation setting says. */
    public void swipe() {
        smoothScrollToPosition(((CardStackLayoutManager) getLayoutManager()).getTopPosition() + 1);
    }
}
