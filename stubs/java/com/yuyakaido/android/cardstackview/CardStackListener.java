// Stand-in for CardStackView's CardStackListener (library not served): what the card stack reports.
package com.yuyakaido.android.cardstackview;

import android.view.View;

public interface CardStackListener {

    /** The top card is being moved; ratio is its share of the card size (0..1). */
    void onCardDragging(Direction direction, float ratio);

    /** A card has left the stack; the layout manager's top position is already past it. */
    void onCardSwiped(Direction direction);

    /** A card has come to the top (not reported by this stand-in). */
    void onCardAppeared(View view, int position);

    /** A card has left the top (not reported by this stand-in). */
    void onCardDisappeared(View view, int position);

    /** A card has been brought back (this stand-in has no rewind). */
    void onCardRewound();

    /** A drag ended without a swipe and the card went back. */
    void onCardCanceled();
}
