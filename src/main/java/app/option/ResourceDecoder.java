package app.option;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resource.Resource;

import java.io.IOException;

/**
 * An interface for optionally decoding a particular data type into a resource.
 *
 * @param <T> The type of the data being decoded.
 * @param <Z> The type of the resource that will be decoded.
 */
public interface ResourceDecoder<T, Z> {

    /**
     * Returns {@code true} if this decoder can decode this source, and {@code false} otherwise.
     *
     * @param source  The data to be decoded.
     * @param options The {@link Option}s to apply to this data.
     */
    boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

    /**
     * Returns a decoded resource, or {@code null} if no resource could be decoded.
     *
     * @param source         The data to decode.
     * @param width          The width of the decoded resource.
     * @param height         The height of the decoded resource.
     * @param options        The {@link Option}s to apply to this data.
     */
    @Nullable
    Resource<Z> decode(@NonNull T source, int width, int height, @NonNull Options options) throws IOException;
}
