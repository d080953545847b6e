package com.lantavel.android.model.holder;

import com.lantavel.android.model.User;

/** EventBus event: a potential roommate was removed. */
public class UserHolder {
    public UserHolder(User user) {
    }
}
