package app.option;

import androidx.annotation.NonNull;

import java.io.File;

/** Writes data to a file; false when it could not. */
public interface Encoder<T> {
    boolean encode(@NonNull T data, @NonNull File file, @NonNull Options options);
}
