package com.lantavel.android.model.holder;

import com.lantavel.android.g.User;

/** EventBus event: a potential roommate was removed. */
public class UserHolder {
    public UserHolder(User user) {
    }
}
