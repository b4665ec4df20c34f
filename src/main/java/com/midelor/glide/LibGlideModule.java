package com.midelor.glide;

import app.glide.AppGlideModule;

/** The library's Glide module: a library module reads no manifest entries of its own. */
public abstract class LibGlideModule extends AppGlideModule {
}
