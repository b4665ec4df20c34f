package app.resource;

import androidx.annotation.NonNull;

/** A decoded value held for reuse, with its class, its size in bytes and a recycle step. */
public interface Resource<Z> {
    @NonNull
    Class<Z> getResourceClass();

    @NonNull
    Z get();

    int getSize();

    void recycle();
}
