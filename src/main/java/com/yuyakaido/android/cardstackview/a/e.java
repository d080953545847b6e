package com.yuyakaido.android.cardstackview.a;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

public class e extends SnapHelper {

    /**
     * Absolute fling velocities saved by findTargetSnapPosition and read on the next
     * calculateDistanceToFinalSnap.
     */
    private int b = 0;
    private int c_4 = 0;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        if (layoutManager instanceof CardStackLayoutManager) {
            CardStackLayoutManager lm = (CardStackLayoutManager) layoutManager;
            View topView = lm.findViewByPosition(lm.k());

            if (topView != null) {
                // Casting truncates, so a translation under one pixel counts as no movement.
                int dx = (int) targetView.getTranslationX();
                int dy = (int) targetView.getTranslationY();

                if (dx != 0 || dy != 0) {
                    c settings = lm.g();

                    // Example: dx 300 on a 900-wide card gives 0.33, above the 0.3 default. dx 270
                    // gives exactly 0.3, which is not above it.
                    float dxRatio = (float) Math.abs(dx) / targetView.getWidth();
                    float dyRatio = (float) Math.abs(dy) / targetView.getHeight();

                    // The larger of the two stored velocities decides the speed.
                    com.yuyakaido.android.cardstackview.c speed = com.yuyakaido.android.cardstackview.c.a(
                            c_4 < b ?
                                    b :
                                    c_4
                    );

                    // A fast fling or a drag past the threshold completes the swipe
                    if (speed == com.yuyakaido.android.cardstackview.c.Fast
                            || settings.e < dxRatio
                            || settings.e < dyRatio) {
                        f state = lm.h();
                        if (settings.g.contains(state.a())) {
                            state.g = state.f_3 + 1;
                            lm.a(new com.yuyakaido.android.cardstackview.g.a_2()
                                    .a(settings.k.a())
                                    .a(speed.d)
                                    .a(settings.k.c())
                                    .a());
                            // Cleared so a later slow drag does not reuse this fling's velocity.
                            b = 0;
                            c_4 = 0;

                            d cardStackState = new d(d.a_2.ManualSwipe, lm);
                            cardStackState.setTargetPosition(lm.k());
                            lm.startSmoothScroll(cardStackState);
                        } else {
                            d cardStackState = new d(d.a_2.ManualCancel, lm);
                            cardStackState.setTargetPosition(lm.k());
                            lm.startSmoothScroll(cardStackState);
                        }
                    } else {
                        d cardStackState = new d(d.a_2.ManualCancel, lm);
                        cardStackState.setTargetPosition(lm.k());
                        lm.startSmoothScroll(cardStackState);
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
            View topView = lm.findViewByPosition(lm.k());

            if (topView != null) {
                int dx = (int) topView.getTranslationX();
                int dy = (int) topView.getTranslationY();

                if (dx != 0 || dy != 0) {
                    return topView;
                }
            }
        }

        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Stored before the type check, so velocities are recorded even when the layout manager is
        // not a CardStackLayoutManager.
        b = Math.abs(velocityX);
        c_4 = Math.abs(velocityY);

        if (layoutManager instanceof CardStackLayoutManager) {
            CardStackLayoutManager lm = (CardStackLayoutManager) layoutManager;
            return lm.k();
        }

        // -1 when the layout manager is not a CardStackLayoutManager.
        return -1;
    }
}
