// Stand-in for CardStackView's swipe speed (library not served): a fling velocity mapped to an animation length.
package com.yuyakaido.android.cardstackview;

public enum Duration {
    Fast(150), Normal(250), Slow(400);

    /** Animation length in ms. */
    public final int duration;

    Duration(int duration) {
        this.duration = duration;
    }

    /** Speed for a fling velocity in px/s. */
    public static Duration fromVelocity(int velocity) {
        return velocity >= 4000 ? Fast : velocity >= 1500 ? Normal : Slow;
    }
}
