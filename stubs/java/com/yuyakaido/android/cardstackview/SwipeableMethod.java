// Stand-in for CardStackView's swipeable method (library not served): cards swipe by code and by drag.
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    AutomaticAndManual
}
