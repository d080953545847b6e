package com.lantavel.android.model.holder;

import com.lantavel.android.model.User;

/** EventBus event: the user's profile was updated. */
public class UserPosition {
    public UserPosition(User user, int position) {
    }
}
