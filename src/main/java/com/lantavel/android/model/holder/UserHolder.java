package com.lantavel.android.model.holder;

import com.lantavel.android.g.User;

/** EventBus event: a potential roommate was removed. */
public class UserHolder {
    private final User user;

    public UserHolder(User user) {
        this.user = user;
    }
}
