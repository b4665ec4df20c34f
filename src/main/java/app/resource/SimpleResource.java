/*
 * Wraps one non-null value as a Resource that always reports size 1, gives the value's runtime
 * class, and has nothing to release on recycle.
 */
package app.resource;

import androidx.annotation.NonNull;

import app.util.Preconditions;


/**
 * 简单 {@link Resource} 实现。
 *
 * @param <T> 类型来包装。
 */
public class SimpleResource<T> implements Resource<T> {
    protected final T data;

    public SimpleResource(@NonNull T data) {
        Preconditions.checkNotNull(data);
        this.data = data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @NonNull
    @Override
    public final Class<T> getResourceClass() {
        // Runtime class of the stored value, which can be a subclass of T; the cast is unchecked.
        return (Class<T>) data.getClass();
    }

    @NonNull
    @Override
    public final T get() {
        return data;
    }

    @Override
    public final void recycle() {
    }
}
