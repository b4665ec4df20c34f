/*
 * Pairs an activity's component name with a user so that chosen apps can be compared, hashed and
 * sent through a Parcel. Equality, hashing and parceling all go through the platform UserHandle
 * that the compat wrapper holds. Two wrappers of one user therefore count as the same key, and a
 * null user stays null on both sides of a Parcel.
 */
package com.midelor.compat;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;

import com.torrovex.launcher.compat.UserHandleCompat;

/**
 * An app activity of one user: the key by which the app pickers hand chosen apps back.
 */
public class ComponentKey implements Parcelable {

    public final ComponentName componentName;
    public final UserHandleCompat user;

    public ComponentKey(ComponentName componentName, UserHandleCompat user) {
        this.componentName = componentName;
        this.user = user;
    }

    /**
     * Unwraps the user for equals, hashCode, toString and writeToParcel; a null user gives null.
     */
    private UserHandle userHandle() {
        return user == null ? null : user.getUser();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComponentKey)) {
            return false;
        }
        ComponentKey other = (ComponentKey) o;
        return java.util.Objects.equals(componentName, other.componentName)
                && java.util.Objects.equals(userHandle(), other.userHandle());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(componentName, userHandle());
    }

    @Override
    public String toString() {
        return (componentName == null ? "" : componentName.flattenToString()) + "#" + userHandle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reader in CREATOR takes the component first and then the user, so these two writes
        // must keep this order.
        dest.writeParcelable(componentName, flags);
        dest.writeParcelable(userHandle(), flags);
    }

    public static final Creator<ComponentKey> CREATOR = new Creator<ComponentKey>() {
        @Override
        public ComponentKey createFromParcel(Parcel in) {
            ComponentName componentName = in.readParcelable(ComponentName.class.getClassLoader());
            UserHandle user = in.readParcelable(UserHandle.class.getClassLoader());
            return new ComponentKey(componentName, user == null ? null : UserHandleCompat.fromUser(user));
        }

        @Override
        public ComponentKey[] newArray(int size) {
            return new ComponentKey[size];
        }
    };
}
