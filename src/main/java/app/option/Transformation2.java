/*
 * Key that turns a resource into a new one for the requested output width and height, given a
 * context argument.
 */
package app.option;

import androidx.annotation.NonNull;

import app.resource.Resource;

public interface Transformation2<T> extends Key {

    @NonNull
    Resource transform(
            @NonNull com.bumptech.glide.e_2 context,
            @NonNull Resource resource,
            int outWidth,
            int outHeight);
}
