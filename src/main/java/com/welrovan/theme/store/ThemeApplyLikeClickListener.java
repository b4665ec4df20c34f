/*
 * Toggles the like state of the theme shown on the apply screen. Each click reloads the stored
 * like count and liked flag for the theme's key, then either adds or removes one like. That update
 * sets the count text, saves the new count, mirrors it into themeData, swaps the heart icon and
 * saves the flag. The key is onlineId when onlineToken is non-null and localId otherwise, and
 * every step makes that same choice.
 */
package com.welrovan.theme.store;

import android.view.View;

import app.icon.theme.IconThemeLoader;

import com.welrovan.oreo.R;

final class ThemeApplyLikeClickListener implements View.OnClickListener {
    final ThemeApplyActivity activity;

    ThemeApplyLikeClickListener(ThemeApplyActivity themeApplyActivity) {
        this.activity = themeApplyActivity;
    }

    @Override
    public final void onClick(View view) {
        String likeKey;
        // likeNum is reloaded on every click from IconThemeLoader, given the theme's current count
        // and key, and all displayed and saved values below are computed from it.
        if (this.activity.themeData.themeSource != null) {
            String onlineId = this.activity.themeData.name;
            ThemeApplyActivity themeApplyActivity = this.activity;
            this.activity.likeNum = IconThemeLoader.getThemeLikeNum(themeApplyActivity, themeApplyActivity.themeData.likeNum, onlineId);
            likeKey = this.activity.themeData.name;
        } else {
            String localId = this.activity.themeData.packageName;
            ThemeApplyActivity themeApplyActivity = this.activity;
            this.activity.likeNum = IconThemeLoader.getThemeLikeNum(themeApplyActivity, themeApplyActivity.themeData.likeNum, localId);
            likeKey = this.activity.themeData.packageName;
        }
        this.activity.isLiked = IconThemeLoader.getThemeIsLike(this.activity, likeKey);
        // Not yet liked: every value below uses likeNum + 1. For example, a stored count of 41 is
        // shown and saved as 42, and onlineLikeNum or localLikeNum becomes 42.
        if (!this.activity.isLiked) {
            IconThemeLoader.setLikeNumAdd(this.activity.themeData);
            this.activity.likeNumText.setText(String.valueOf(this.activity.likeNum + 1));
            String themeId = this.activity.themeData.themeSource != null ? this.activity.themeData.name : this.activity.themeData.packageName;
            ThemeApplyActivity themeApplyActivity = this.activity;
            IconThemeLoader.setThemeLikeNum(themeApplyActivity, themeApplyActivity.likeNum + 1, themeId);
            if (this.activity.themeData.themeSource != null) {
                this.activity.themeData.likeNum = this.activity.likeNum + 1;
            } else {
                this.activity.themeData.likeNum = this.activity.likeNum + 1;
            }
            this.activity.loveIcon.setImageResource(R.drawable.ic_love_selected);
            if (this.activity.themeData.themeSource != null) {
                likeKey = this.activity.themeData.name;
            } else {
                likeKey = this.activity.themeData.packageName;
            }
            IconThemeLoader.setThemeIsLike(this.activity, likeKey, true);
            // The saved flag and themeData.liked are both set, so the next click's getThemeIsLike
            // check and the in-memory data agree.
            this.activity.themeData.liked = true;
            return;
        }
        // Already liked: the same steps use likeNum - 1, so 42 becomes 41, and a stored count of 0
        // is shown and saved as -1.
        IconThemeLoader.setLikeNumMin(this.activity.themeData);
        this.activity.likeNumText.setText(String.valueOf(this.activity.likeNum - 1));
        String themeId = this.activity.themeData.themeSource != null ? this.activity.themeData.name : this.activity.themeData.packageName;
        ThemeApplyActivity themeApplyActivity = this.activity;
        IconThemeLoader.setThemeLikeNum(themeApplyActivity, themeApplyActivity.likeNum - 1, themeId);
        if (this.activity.themeData.themeSource != null) {
            this.activity.themeData.likeNum = this.activity.likeNum - 1;
        } else {
            this.activity.themeData.likeNum = this.activity.likeNum - 1;
        }
        this.activity.loveIcon.setImageResource(R.drawable.ic_love);
        if (this.activity.themeData.themeSource != null) {
            likeKey = this.activity.themeData.name;
        } else {
            likeKey = this.activity.themeData.packageName;
        }
        IconThemeLoader.setThemeIsLike(this.activity, likeKey, false);
        this.activity.themeData.liked = false;
    }
}
