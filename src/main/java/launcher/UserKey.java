/*
 * Value wrapper around a UserHandle whose equality, hash and text all delegate to the handle, so
 * keys for the same user compare equal and work as map keys.
 */
package launcher;

import android.os.UserHandle;

public final class UserKey {
    private UserHandle userHandle;

    private UserKey(UserHandle userHandle) {
        this.userHandle = userHandle;
    }

    private UserKey() {
    }

    public static UserKey of(UserHandle userHandle) {
        // A null handle falls back to the calling process's own user rather than failing.
        if (userHandle == null) {
            return myUser();
        }
        return new UserKey(userHandle);
    }

    public static UserKey myUser() {
        return new UserKey(android.os.Process.myUserHandle());
    }

    public final UserHandle getUserHandle() {
        return userHandle;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof UserKey && userHandle.equals(((UserKey) obj).userHandle);
    }

    @Override
    public final int hashCode() {
        return userHandle.hashCode();
    }

    @Override
    public final String toString() {
        return userHandle.toString();
    }
}
