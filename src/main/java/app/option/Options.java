/*
 * Holds per-request option values in a map keyed by Option and acts as a Key by feeding every
 * stored entry into a digest. get falls back to the option's own default when no value was set, so
 * unset options read their default but contribute nothing to the digest. equals and hashCode
 * delegate to the map, so two Options with the same entries compare equal.
 */
package app.option;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import app.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
    private final CachedHashCodeArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @Nullable
    public <T> T get(@NonNull Option<T> option) {
        // A stored entry always wins; the default is used only when the option has no entry at
        // all.
        return values.containsKey(option)
                ? (T) values.get(option)
                : option.getValue();
    }

    @NonNull
    public void set(@NonNull Option option, @NonNull Object value) {
        // Options with equal keys are the same map key, so a second set for the same key replaces
        // the earlier value.
        values.put(option, value);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Walks entries by index and lets each option write its key bytes and stored value;
        // defaults of unset options are not digested.
        for (int i = 0; i < values.size(); i++) {
            ((Option) values.keyAt(i)).updateDigest(values.valueAt(i), messageDigest);
        }
    }

    public void putAll(@NonNull Options options) {
        // Copies the other instance's entries into this one; on duplicate keys the incoming value
        // overwrites.
        values.putAll((SimpleArrayMap<Option<?>, Object>) options.values);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{"
                + "values="
                + values
                + '}';
    }
}
