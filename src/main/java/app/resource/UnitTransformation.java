/*
 * Transformation that hands the resource back unchanged and adds nothing to the cache key. A
 * single shared instance serves every type argument.
 */
package app.resource;

import androidx.annotation.NonNull;

import app.option.Transformation2;

import android.content.Context;


import java.security.MessageDigest;

/**
 * 空操作 {@link Transformation2}，提供通用类型实例。
 *
 * @param <T> 数据类型。
 */
public final class UnitTransformation<T> implements Transformation2<T> {
    /**
     * One raw instance shared by all callers; it holds no per-type state.
     */
    private static final UnitTransformation INSTANCE = new UnitTransformation<>();

    /**
     * 获取通用类型空操作转换的实例。
     */
    @NonNull
    public static <T> UnitTransformation<T> getInstance() {
        // Unchecked cast is harmless because no method depends on T.
        return (UnitTransformation<T>) INSTANCE;
    }

    // Private constructor to prevent multiple instances from being created. It's static so it's not
    // really necessary its just there to enforce the instance system.
    private UnitTransformation() {

    }

    /**
     * Writes no bytes, so cache keys match those of untransformed data.
     */
    @Override
    public final void updateDigest(@NonNull MessageDigest messageDigest) {

    }

    @NonNull
    @Override
    public final Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth,
                                       int outHeight) {
        // Same resource object, ignoring context and requested size.
        return resource;
    }
}
