/*
 * Toggles the like state of an online theme on the download screen, always keyed by onlineId. Each
 * click reloads the stored count and liked flag. It then applies +1 or -1 to the count text, the
 * saved count and onlineLikeNum, swaps the heart icon and saves the new flag.
 */
package com.welrovan.theme.store;

import android.view.View;
import android.view.animation.AnimationUtils;

import app.icon.theme.IconThemeLoader;

import com.welrovan.oreo.R;

final class ThemeDownloadLikeClickListener implements View.OnClickListener {
    final ThemeDownloadActivity activity;

    ThemeDownloadLikeClickListener(ThemeDownloadActivity themeDownloadActivity) {
        this.activity = themeDownloadActivity;
    }

    @Override
    public final void onClick(View view) {
        String themeId = this.activity.themeData.name;
        this.activity.likeNum = IconThemeLoader.getThemeLikeNum(this.activity, this.activity.themeData.likeNum, themeId);
        this.activity.isLiked = IconThemeLoader.getThemeIsLike(this.activity, this.activity.themeData.name);
        // With a stored count of 7, liking shows and saves 8. Unliking an already liked theme at 8
        // shows and saves 7, and the liked flag is saved first in storage and then in themeData.
        if (!this.activity.isLiked) {
            IconThemeLoader.setLikeNumAdd(this.activity.themeData);
            this.activity.likeCountText.setText("" + (this.activity.likeNum + 1));
            IconThemeLoader.setThemeLikeNum(this.activity, this.activity.likeNum + 1, this.activity.themeData.name);
            this.activity.themeData.likeNum = this.activity.likeNum + 1;
            this.activity.likeIcon.setImageResource(R.drawable.ic_love_selected);
            IconThemeLoader.setThemeIsLike(this.activity, this.activity.themeData.name, true);
            this.activity.themeData.liked = true;
        } else {
            IconThemeLoader.setLikeNumMin(this.activity.themeData);
            this.activity.likeCountText.setText("" + (this.activity.likeNum - 1));
            IconThemeLoader.setThemeLikeNum(this.activity, this.activity.likeNum - 1, this.activity.themeData.name);
            this.activity.themeData.likeNum = this.activity.likeNum - 1;
            this.activity.likeIcon.setImageResource(R.drawable.ic_love);
            IconThemeLoader.setThemeIsLike(this.activity, this.activity.themeData.name, false);
            this.activity.themeData.liked = false;
        }
        // The animation sits after both branches, so it plays on like and unlike alike, after the
        // icon resource has already been swapped.
        this.activity.likeIcon.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.like_icon_anim));
    }
}
