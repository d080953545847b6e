// Stand-in for CardStackView's CardStackView (library not served): a RecyclerView for a
// CardStackLayoutManager, with the card snap helper attached and the stack's adapter observer registered.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CardStackView extends RecyclerView {

    private final com.yuyakaido.android.cardstackview.a.b_2 observer = new com.yuyakaido.android.cardstackview.a.b_2(this);

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new com.yuyakaido.android.cardstackview.a.e().attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        adapter.registerAdapterDataObserver(observer);
        super.setAdapter(adapter);
    }

    /** Swipes the top card away as the layout manager's swipe animation setting says. */
    public void y() {
        smoothScrollToPosition(((CardStackLayoutManager) getLayoutManager()).k() + 1);
    }
}
