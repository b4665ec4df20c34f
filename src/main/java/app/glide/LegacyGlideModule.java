/*
 * Deprecated contract for modules: implementers supply both prepare and registerComponents, which
 * registers components into a Glide registry.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

@Deprecated
public interface LegacyGlideModule {

  void prepare();

  void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry);
}
