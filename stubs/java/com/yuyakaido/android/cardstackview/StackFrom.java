// Stand-in for CardStackView's stack direction (library not served): None stacks the cards in place,
// Top lets the cards behind peek out above the top card.
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None, Top
}
