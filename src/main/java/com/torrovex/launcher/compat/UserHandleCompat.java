/*
 * Wraps an android UserHandle: myUserHandle wraps the running process's user, fromUser wraps a
 * given one, and getUser returns the wrapped handle.
 */
package com.torrovex.launcher.compat;

import android.os.Process;
import android.os.UserHandle;

public class UserHandleCompat {
    private final UserHandle mUser;

    private UserHandleCompat(UserHandle user) {
        mUser = user;
    }

    public static UserHandleCompat myUserHandle() {
        return new UserHandleCompat(Process.myUserHandle());
    }

    public static UserHandleCompat fromUser(UserHandle user) {
        return new UserHandleCompat(user);
    }

    public UserHandle getUser() {
        return mUser;
    }
}
