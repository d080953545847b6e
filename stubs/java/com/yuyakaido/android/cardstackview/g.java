// Stand-in for CardStackView's swipe animation setting (library not served): direction, length and
// interpolator of a swipe started by code.
package com.yuyakaido.android.cardstackview;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

public class g {

    private final Direction direction;
    private final int duration;
    private final Interpolator interpolator;

    private g(a_2 builder) {
        this.direction = builder.direction;
        this.duration = builder.duration;
        this.interpolator = builder.interpolator;
    }

    public Direction a() {
        return direction;
    }

    /** Animation length in ms. */
    public int b() {
        return duration;
    }

    public Interpolator c() {
        return interpolator;
    }

    public static class a_2 {
        private Direction direction = Direction.Right;
        private int duration = c.Normal.d;
        private Interpolator interpolator = new AccelerateInterpolator();

        public a_2 a(Direction direction) {
            this.direction = direction;
            return this;
        }

        public a_2 a(int duration) {
            this.duration = duration;
            return this;
        }

        public a_2 a(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public g a() {
            return new g(this);
        }
    }
}
