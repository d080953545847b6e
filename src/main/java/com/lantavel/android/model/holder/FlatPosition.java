package com.lantavel.android.model.holder;

import com.lantavel.android.model.Listing;

/** EventBus event: a listing changed; position 1 approved, 2 unapproved, 3 edited. */
public class FlatPosition {
    private final Listing flat;
    private final int position;

    public FlatPosition(Listing flat, int position) {
        this.flat = flat;
        this.position = position;
    }

    public Listing getFlat() {
        return flat;
    }

    public int getPosition() {
        return position;
    }
}
