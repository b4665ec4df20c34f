package app.option;

import androidx.annotation.NonNull;

import app.resource.Resource;

/**
 * An {@link Encoder} for {@link Resource}s that also tells how they should be encoded.
 *
 * @param <T> The type of the resource that will be encoded.
 */
public interface EncoderProvider<T> extends Encoder<Resource<T>> {

    /**
     * Returns the strategy to use for encoding with the given options.
     */
    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull Options options);
}
