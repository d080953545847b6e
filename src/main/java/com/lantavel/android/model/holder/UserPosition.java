package com.lantavel.android.model.holder;

import com.lantavel.android.g.User;

/** EventBus event: the user's profile was updated. */
public class UserPosition {
    private final User user;
    private final int position;

    public UserPosition(User user, int position) {
        this.user = user;
        this.position = position;
    }
}
