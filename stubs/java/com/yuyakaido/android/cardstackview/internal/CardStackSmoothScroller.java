// Stand-in for CardStackView's internal smooth scroller (library not served): once RecyclerView reaches
// the top card, it has the layout manager move that card out (swipe) or back (cancel).
package com.yuyakaido.android.cardstackview.internal;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

public class CardStackSmoothScroller extends RecyclerView.SmoothScroller {

    public enum ScrollType {
        /** Swipe started by code, in the direction of the swipe animation setting. */
        AutomaticSwipe,
        /** Swipe completing a drag, in the direction of the drag. */
        ManualSwipe,
        /** A drag given up: the card goes back. */
        ManualCancel
    }

    private final ScrollType type;
    private final CardStackLayoutManager layoutManager;

    public CardStackSmoothScroller(ScrollType type, CardStackLayoutManager layoutManager) {
        this.type = type;
        this.layoutManager = layoutManager;
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        if (type == ScrollType.ManualCancel) {
            layoutManager.animateTop(null, action);
        } else {
            layoutManager.animateTop(type == ScrollType.ManualSwipe ? layoutManager.getCardStackState().getDirection()
                    : layoutManager.getCardStackSetting().swipeAnimationSetting.getDirection(), action);
        }
    }
}
