package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.g_2;

@Deprecated
public interface LegacyGlideModule {

  void prepare();

  void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.c glide,
      @NonNull g_2 registry);
}
