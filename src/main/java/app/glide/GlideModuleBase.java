package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.g_2;

public abstract class GlideModuleBase {

  public void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.c glide,
      @NonNull g_2 registry) {
  }
}
