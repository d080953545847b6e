package com.lantavel.android.model.holder;

import com.lantavel.android.model.Listing;

/** EventBus event: a listing was deleted. */
public class FlatHolder {
    private final Listing flat;

    public FlatHolder(Listing flat) {
        this.flat = flat;
    }

    public Listing getFlat() {
        return flat;
    }
}
