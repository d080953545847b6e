package com.lantavel.android.model.holder;

import com.lantavel.android.model.Listing;

/** EventBus event: a listing was added to (true) or removed from (false) the favourites. */
public class FlatFlag {
    private final boolean flag;

    public FlatFlag(Listing flat, boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
