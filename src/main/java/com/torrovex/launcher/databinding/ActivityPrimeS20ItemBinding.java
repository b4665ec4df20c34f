/*
 * Holds the image and title views of one carousel feature item, so an adapter can fill them
 * without looking them up.
 */
package com.torrovex.launcher.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for one feature of the prime carousel (activity_prime_s20_item).
 */
public abstract class ActivityPrimeS20ItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tv;

  protected ActivityPrimeS20ItemBinding(Object _bindingComponent, View _root, ImageView iv,
      TextView tv) {
    super(_bindingComponent, _root, 0);
    this.iv = iv;
    this.tv = tv;
  }
}
