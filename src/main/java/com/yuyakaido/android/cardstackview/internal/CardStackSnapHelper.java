/*
 * Decides, when the user lets go of a dragged top card, whether the card completes its swipe or
 * springs back. findSnapView and calculateDistanceToFinalSnap act only on a CardStackLayoutManager
 * whose top card is displaced. The latter reads the card's translation and the stored fling
 * velocity, then starts either a ManualSwipe or a ManualCancel smooth scroll. The snap distance
 * returned is zero, so RecyclerView's own snapping never moves the card.
 */
package com.yuyakaido.android.cardstackview.internal;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.Duration;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;

public class CardStackSnapHelper extends SnapHelper {

    /**
     * Absolute fling velocities saved by findTargetSnapPosition and read on the next
     * calculateDistanceToFinalSnap.
     */
    private int velocityX = 0;
    private int velocityY = 0;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        if (layoutManager instanceof CardStackLayoutManager) {
            CardStackLayoutManager lm = (CardStackLayoutManager) layoutManager;
            View topView = lm.findViewByPosition(lm.getTopPosition());

            if (topView != null) {
                // Translations are truncated to whole pixels, so a card moved less than one pixel
                // on both axes counts as at rest and nothing is started.
                int dx = (int) targetView.getTranslationX();
                int dy = (int) targetView.getTranslationY();

                if (dx != 0 || dy != 0) {
                    CardStackSetting settings = lm.getCardStackSetting();

                    // Displacement as a fraction of the card's size. Example: dx of 300 on a card
                    // 1000 pixels wide gives 0.3, which passes a swipeThreshold of 0.25.
                    float dxRatio = (float) Math.abs(dx) / targetView.getWidth();
                    float dyRatio = (float) Math.abs(dy) / targetView.getHeight();

                    // The Duration comes from the larger absolute velocity; a Fast result alone
                    // completes the swipe, however short the drag.
                    Duration speed = Duration.fromVelocity(
                            velocityY < velocityX ?
                                    velocityX :
                                    velocityY
                    );

                    // A fast fling or a drag past the threshold completes the swipe
                    if (speed == Duration.Fast
                            || settings.swipeThreshold < dxRatio
                            || settings.swipeThreshold < dyRatio) {
                        CardStackState state = lm.getCardStackState();
                        // A swipe past the threshold in a direction not listed in
                        // settings.directions is cancelled like a short drag.
                        if (settings.directions.contains(state.getDirection())) {
                            // The state's target moves one past the top, while the scroller below
                            // is still given the current top position.
                            state.targetPosition = state.topPosition + 1;
                            // Keeps the configured direction and interpolator but takes the
                            // duration from the measured fling speed.
                            lm.setSwipeAnimationSetting(new SwipeAnimationSetting.Builder()
                                    .setDirection(settings.swipeAnimationSetting.getDirection())
                                    .setDuration(speed.duration)
                                    .setInterpolator(settings.swipeAnimationSetting.getInterpolator())
                                    .build());
                            // Velocities are reset only on a completed swipe; the cancel paths
                            // leave them until the next fling overwrites them.
                            velocityX = 0;
                            velocityY = 0;

                            CardStackSmoothScroller scroller = new CardStackSmoothScroller(CardStackSmoothScroller.ScrollType.ManualSwipe, lm);
                            scroller.setTargetPosition(lm.getTopPosition());
                            lm.startSmoothScroll(scroller);
                        } else {
                            CardStackSmoothScroller scroller = new CardStackSmoothScroller(CardStackSmoothScroller.ScrollType.ManualCancel, lm);
                            scroller.setTargetPosition(lm.getTopPosition());
                            lm.startSmoothScroll(scroller);
                        }
                    } else {
                        CardStackSmoothScroller scroller = new CardStackSmoothScroller(CardStackSmoothScroller.ScrollType.ManualCancel, lm);
                        scroller.setTargetPosition(lm.getTopPosition());
                        lm.startSmoothScroll(scroller);
                    }
                }
            }
        }

        // Always {0, 0}: no snap distance is returned, and movement is left to the smooth
        // scrollers started above.
        return new int[2];
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof CardStackLayoutManager) {
            CardStackLayoutManager lm = (CardStackLayoutManager) layoutManager;
            View topView = lm.findViewByPosition(lm.getTopPosition());

            if (topView != null) {
                int dx = (int) topView.getTranslationX();
                int dy = (int) topView.getTranslationY();

                // Only a displaced top card is returned, so a card at rest leads to no snap
                // handling.
                if (dx != 0 || dy != 0) {
                    return topView;
                }
            }
        }

        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        this.velocityX = Math.abs(velocityX);
        this.velocityY = Math.abs(velocityY);

        if (layoutManager instanceof CardStackLayoutManager) {
            CardStackLayoutManager lm = (CardStackLayoutManager) layoutManager;
            // The snap target is always the current top; for any other layout manager this returns
            // -1, RecyclerView's NO_POSITION.
            return lm.getTopPosition();
        }

        return -1;
    }
}
