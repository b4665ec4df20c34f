/*
 * Key that turns a resource into a new one for the requested output width and height, given a
 * context argument.
 */
package app.option;

import androidx.annotation.NonNull;

import app.resource.Resource;

public interface Transformation2<T> extends Key {

    @NonNull
    Resource<T> transform(
            @NonNull android.content.Context context,
            @NonNull Resource<T> resource,
            int outWidth,
            int outHeight);
}
