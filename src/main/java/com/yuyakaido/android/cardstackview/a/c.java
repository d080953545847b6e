package com.yuyakaido.android.cardstackview.a;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.yuyakaido.android.cardstackview.h;

import java.util.List;

public class c {

    public com.yuyakaido.android.cardstackview.f a = com.yuyakaido.android.cardstackview.f.None;
    public int b = 3;
    public float c = 8.0f;
    public float d = 0.95f;
    /**
     * Drag threshold as a fraction of card size. e.java completes a swipe when the horizontal or
     * vertical drag exceeds this share of width or height.
     */
    public float e = 0.3f;
    public float f_3 = 20.0f;
    /**
     * e.java only completes swipes whose state is contained in this list.
     */
    public List<com.yuyakaido.android.cardstackview.Direction> g = com.yuyakaido.android.cardstackview.Direction.e;
    public boolean h_3 = true;
    public boolean i = true;
    public h j = h.AutomaticAndManual;
    public com.yuyakaido.android.cardstackview.g k = new com.yuyakaido.android.cardstackview.g.a_2().a();
    public com.yuyakaido.android.cardstackview.e l = new com.yuyakaido.android.cardstackview.e.a_2().a();
    public Interpolator m = new LinearInterpolator();

}
