/*
 * Holds the three views of the prime screen layout that code reaches directly: the VIP label, the
 * one-time purchase container and the carousel list.
 */
package com.torrovex.launcher.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base binding for the prime screen with the feature carousel (activity_prime_s20).
 */
public abstract class ActivityPrimeS20Binding extends ViewDataBinding {
  @NonNull
  public final TextView launcherVip;

  @NonNull
  public final LinearLayout oneTimeBuyContainer;

  @NonNull
  public final RecyclerView recyclerView;

  protected ActivityPrimeS20Binding(Object _bindingComponent, View _root, TextView launcherVip,
      LinearLayout oneTimeBuyContainer, RecyclerView recyclerView) {
    // The 0 is the number of observed local fields, so this binding watches no observable data.
    super(_bindingComponent, _root, 0);
    this.launcherVip = launcherVip;
    this.oneTimeBuyContainer = oneTimeBuyContainer;
    this.recyclerView = recyclerView;
  }
}
