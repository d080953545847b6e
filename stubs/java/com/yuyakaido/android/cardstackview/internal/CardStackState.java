// Stand-in for CardStackView's internal card stack state (library not served): top position, the
// position a swipe goes to, and how far the top card has been moved.
package com.yuyakaido.android.cardstackview.internal;

import com.yuyakaido.android.cardstackview.Direction;

public class CardStackState {

    /** Top position: the card on top of the stack. */
    public int topPosition = 0;
    /** Position the running swipe leads to. */
    public int targetPosition = 0;
    /** Translation of the top card in px. */
    public int dx = 0;
    public int dy = 0;

    /** Direction the top card has been moved in: the larger of the two translations decides. */
    public Direction getDirection() {
        if (Math.abs(dy) < Math.abs(dx)) {
            return dx < 0 ? Direction.Left : Direction.Right;
        }
        return dy < 0 ? Direction.Top : Direction.Bottom;
    }
}
