/*
 * Handles a finished image load for one page of the theme preview pager. It records the bitmap in
 * the activity's bitmaps list at that page's position and shows it in the page's image view. The
 * result for page 0 also resizes the pager so it follows that image's aspect ratio, stays centered
 * horizontally and sits at the bottom of its RelativeLayout parent.
 */
package com.welrovan.theme.store;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.viewpager.widget.ViewPager;

import app.theme.preview.ThemePreviewPagerAdapter;
import app.wallpaper.DimenUtils;

final class PagePreviewLoadCallback extends CustomTarget<Drawable> {
    final ThemeDownloadActivity activity;
    final int position;
    final ThemePreviewPagerAdapter previewAdapter;
    final int height;
    final int screenWidth;
    final ViewPager pager;

    PagePreviewLoadCallback(ThemeDownloadActivity activity, int position, ThemePreviewPagerAdapter previewAdapter, int height, int screenWidth, ViewPager pager) {
        super();
        this.activity = activity;
        this.position = position;
        this.previewAdapter = previewAdapter;
        this.height = height;
        this.screenWidth = screenWidth;
        this.pager = pager;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (resource instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
            if (bitmap != null) {
                // List.set needs activity.bitmaps to already hold an entry at this position,
                // otherwise it throws IndexOutOfBoundsException.
                activity.bitmaps.set(position, bitmap);
                ImageView imageView = previewAdapter.getImageView(position);
                // Only the first page sets the pager's size, so every later page is shown inside
                // the frame that page 0's bitmap produced.
                if (position == 0) {
                    int fake_top = DimenUtils.dpToPx(activity, 41.0f);
                    int realHeight = height - fake_top;
                    // Width keeps the bitmap's ratio at the reduced height: with height 1000 px
                    // and 41 dp = 100 px, realHeight is 900, and a 720x1280 bitmap gives
                    // 900*720/1280 = 506 px.
                    int realWidth = (int) ((float) realHeight * bitmap.getWidth() / bitmap.getHeight());
                    realWidth = realWidth + DimenUtils.dpToPx(activity, 14.0f);
                    realHeight = realHeight + DimenUtils.dpToPx(activity, 41.0f);
                    RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
                    // Splitting the leftover width equally centers the pager: screenWidth 1080 and
                    // realWidth 541 give margins of 269 px on each side.
                    int leftMargin = (screenWidth - realWidth) / 2;
                    pagerParams.setMargins(leftMargin, 0, leftMargin, 0);
                    pagerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    pager.setLayoutParams(pagerParams);
                }
                // A null image view skips display only; the bitmap has already been stored in
                // activity.bitmaps above.
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
