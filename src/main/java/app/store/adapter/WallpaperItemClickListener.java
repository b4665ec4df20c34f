/*
 * Click handler for one wallpaper tile that opens either the cropper screen or the set-wallpaper
 * screen, depending on a static flag, and hands over the tile's WallpaperData under the extra key
 * wallpaper_data.
 */
package app.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrovan.theme.store.WallpaperCropperActivity;
import com.welrovan.theme.store.WallpaperSetActivity;
import com.welrovan.theme.store.WallpaperTabActivity;

import model.WallpaperData;

final class WallpaperItemClickListener implements View.OnClickListener {
    final WallpaperRecyclerAdapter owner;
    final WallpaperData item;
    WallpaperItemClickListener(WallpaperRecyclerAdapter owner,
            WallpaperData item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        if (WallpaperTabActivity.useCropper) {
            intent.setClass(owner.context, WallpaperCropperActivity.class);
        } else {
            intent.setClass(owner.context, WallpaperSetActivity.class);
        }
        // The adapter's context must be an Activity for the cast below; results return to it with
        // request code 1.
        intent.putExtra("wallpaper_data", item);
        ((Activity) owner.context).startActivityForResult(intent, 1);
    }
}
