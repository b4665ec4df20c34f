/*
 * Represents a typed option identified only by its key string, carrying a default value and a
 * strategy for writing a chosen value into a MessageDigest. Options stores these as map keys and
 * calls updateDigest for each stored entry when it updates a digest. Because equals and hashCode
 * use only the key, two options with the same key are interchangeable in a map even if their
 * defaults or updaters differ. The key's bytes are encoded on first digest use and then reused.
 */
package app.option;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

public final class Option<T> {

    /**
     * Shared updater that writes nothing, so any option built with it never changes a digest;
     * typed on Object so the raw factories can hand it to an option of any type.
     */
    private static final DigestUpdater<Object> NO_OP_UPDATER =
            new DigestUpdater<Object>() {
                @Override
                public void update(
                        @NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest) {
                    // Do nothing.
                }
            };
    private final T value;
    private final DigestUpdater<T> updater;
    private final String key;
    /**
     * Filled lazily by updateDigest; volatile so another thread sees a complete array, and two
     * threads racing only encode the same bytes twice.
     */
    private volatile byte[] keyBytes;

    /**
     * A null or empty key is rejected because equality and hashing rest entirely on it.
     */
    private Option(@NonNull String key, @Nullable T value, @NonNull DigestUpdater<T> updater) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    @NonNull
    public static Option bitmapCompressionFormat() {
        return new Option<>(
                "com.bumptech.glide.load.resource.bitmap.BitmapEncoder.CompressionFormat",
                null,
                NO_OP_UPDATER
        );
    }

    @NonNull
    public static Option create(
            @NonNull String key,
            @Nullable Number value,
            @NonNull DigestUpdater updateDigest) {
        return new Option<>(key, value, updateDigest);
    }

    @NonNull
    public static Option withValue(@NonNull Object value, @NonNull String key) {
        return new Option<>(key, value, NO_OP_UPDATER);
    }

    @Nullable
    public T getValue() {
        return value;
    }

    /**
     * Encodes the key once with Key.CHARSET, then hands key bytes and the given value to the
     * updater; with the no-op updater nothing is written.
     */
    public void updateDigest(@NonNull T t, @NonNull MessageDigest messageDigest) {
        // Key bytes are computed lazily and cached.
        if (this.keyBytes == null) {
            this.keyBytes = key.getBytes(Key.CHARSET);
        }
        updater.update(keyBytes, t, messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        // Values and updaters are ignored, e.g. two options keyed "k" with defaults 1 and 2 are
        // equal.
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{"
                + "key='"
                + key
                + '\''
                + '}';
    }

    public interface DigestUpdater<T> {
        void update(
                @NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }
}
