/*
 * Image-load target for ThemeDownloadActivity: when the loaded drawable is a BitmapDrawable, its
 * bitmap is cached under that activity's downloadRoot through ImageCacheUtils. Other drawables are
 * ignored, and clearing needs no cleanup because no bitmap reference is kept.
 */
package com.welrovan.theme.store;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import util.BlurUtils;

final class ThemeDownloadImageTarget extends CustomTarget<Drawable> {

	final ThemeDownloadActivity downloadActivity;

	ThemeDownloadImageTarget(ThemeDownloadActivity downloadActivity) {
		super();
		this.downloadActivity = downloadActivity;
	}

	@Override
	public void onResourceReady(
			@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
		if (drawable instanceof BitmapDrawable) {
			BlurUtils.blurInto(
					((BitmapDrawable) drawable).getBitmap(), downloadActivity.downloadRoot);
		}
	}

	@Override
	public void onLoadCleared(@Nullable Drawable placeholder) {
	}
}
